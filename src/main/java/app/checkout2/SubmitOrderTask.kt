package app.checkout2

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The task SubmitOrderAction starts, in the form it builds it (a trailing continuation slot, which
 * stays unused): its nine arguments are SaveProfileAction's, in order, so it saves the personal
 * data (POST /api/web-cabinet profile_update); on success [expanded] closes the form again.
 * Nothing builds SubmitOrderAction yet: no existing screen gives its form a place.
 */
class SubmitOrderTask(
    private val context: Context,
    private val name: MutableState<String?>,
    private val surname: MutableState<String?>,
    private val phone: MutableState<String?>,
    private val email: MutableState<String?>,
    private val address: MutableState<String?>,
    private val sending: MutableState<Boolean>,
    private val message: MutableState<String?>,
    private val expanded: MutableState<Boolean>,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * SaveProfileAction gets the same nine values in the same order; scope and the continuation
     * slot take no part.
     */
    override suspend fun invoke(scope: CoroutineScope) =
        SaveProfileAction(context, name, surname, phone, email, address, sending, message, expanded)
}
