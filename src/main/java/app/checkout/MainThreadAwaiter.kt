package app.checkout

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.suspendCancellableCoroutine

object MainThreadAwaiter {
    @kotlin.jvm.JvmStatic
    public suspend fun await(owner: LifecycleOwner) {
        // Suspends until LifecycleStopObserver resumes the continuation; the observer is added on
        // the main looper because lifecycle observers must be registered there.
        suspendCancellableCoroutine<Unit> { cont ->
            val observer = LifecycleStopObserver(cont)
            Handler(Looper.getMainLooper()).post {
                owner.lifecycle.addObserver(observer)
            }
            // On cancellation the observer is removed so it cannot resume a cancelled
            // continuation.
            cont.invokeOnCancellation {
                owner.lifecycle.removeObserver(observer)
            }
        }
    }
}
