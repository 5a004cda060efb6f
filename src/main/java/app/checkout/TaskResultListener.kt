package app.checkout

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

class TaskResultListener(
    private val continuation: CancellableContinuation<Any?>,
) : Y2.d_2, Y2.f_2, Y2.e_2 {
    override fun a() {
        if (continuation.isActive) continuation.resume(null)
    }

    override fun b(e: Exception) {
        if (continuation.isActive) continuation.resumeWithException(e)
    }

    /**
     * Unlike the other callbacks this resumes without an isActive check, and a null result becomes
     * an empty string.
     */
    override fun onComplete(task: Y2.j): Unit {
        continuation.resume(task.i() ?: "")
    }
}
