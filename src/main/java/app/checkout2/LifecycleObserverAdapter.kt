/*
 * Maps lifecycle events onto a flag chosen by kind. Kind 0 treats target as a Boolean state that
 * turns true on resume and false on pause. Any other kind treats it as a ForegroundTracker that is
 * set on start and cleared on stop. All other events leave the flag unchanged.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.lifecycle.ForegroundTracker

class LifecycleObserverAdapter(
    private val kind: Int,
    private val target: Any
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (this.kind) {
            0 -> {
                val state = target as MutableState<Boolean>
                // 2 = ON_RESUME, 3 = ON_PAUSE
                when (event.ordinal) {
                    2 -> state.value = true
                    3 -> state.value = false
                }
            }
            else -> {
                // The cast fails with ClassCastException if target is not a ForegroundTracker.
                val tracker = target as ForegroundTracker
                if (event == Lifecycle.Event.ON_START) {
                    tracker.foreground = true
                } else if (event == Lifecycle.Event.ON_STOP) {
                    tracker.foreground = false
                }
            }
        }
    }
}
