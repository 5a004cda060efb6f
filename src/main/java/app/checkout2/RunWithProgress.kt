package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.MarketApi
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

// The two tasks LaunchLambda starts for a client request (POST /api/admin lead_status), in the
// form it builds them: a task object with a trailing continuation slot, which stays unused.

/** "Взял": the request goes in progress; then [busy] is cleared and [onDone] reloads the list. */
class RunWithProgress(
    private val id: String,
    private val onDone: () -> Unit,
    private val busy: MutableState<String>,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // busy and onDone follow the request whatever it returns; a thrown error skips both.
        MarketApi.setLeadStatus(id, "in_progress")
        busy.value = ""
        onDone()
    }
}

/** "Закрыл": runs the suspend function ClearAndNotify (status done). */
class ClearAndNotify(
    private val id: String,
    private val onDone: () -> Unit,
    private val busy: MutableState<String>,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * With three arguments this resolves to the top-level suspend function, not to this class,
     * whose constructor needs four.
     */
    override suspend fun invoke(scope: CoroutineScope) = ClearAndNotify(id, onDone, busy)
}
