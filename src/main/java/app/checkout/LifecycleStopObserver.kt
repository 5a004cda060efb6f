package app.checkout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * MainThreadAwaiter's observer: once the owner has stopped (the app went behind a page it opened,
 * such as the payment page), its next resume ends the wait and the observer takes itself off.
 */
class LifecycleStopObserver(private val cont: CancellableContinuation<Unit>) : LifecycleEventObserver {
    private var stopped = false

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Added to an owner that is already stopped, the observer first hears ON_CREATE alone.
        if (event == Lifecycle.Event.ON_STOP || !source.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) stopped = true
        if (event == Lifecycle.Event.ON_RESUME && stopped) {
            source.lifecycle.removeObserver(this)
            if (cont.isActive) cont.resume(Unit)
        }
    }
}
