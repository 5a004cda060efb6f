package app.checkout

import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

class TaskResultListener(
    private val continuation: CancellableContinuation<String?>,
) : OnCanceledListener, OnFailureListener, OnCompleteListener<String> {
    override fun onCanceled() {
        if (continuation.isActive) continuation.resume(null)
    }

    override fun onFailure(e: Exception) {
        if (continuation.isActive) continuation.resumeWithException(e)
    }

    /**
     * Like the other callbacks this resumes only while active; a failed or cancelled task, or a null
     * result, gives an empty string.
     */
    override fun onComplete(task: Task<String>): Unit {
        if (continuation.isActive) continuation.resume(if (task.isSuccessful) task.result ?: "" else "")
    }
}
