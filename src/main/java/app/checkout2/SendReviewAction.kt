package app.checkout2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The review form's send button: locks the form and posts the rating and text through ReviewSubmitter. */
class SendReviewAction(
    private val scope: CoroutineScope,
    private val sending: MutableState<Boolean>,
    private val error: MutableState<String>,
    private val productName: String,
    private val onSent: () -> Unit,
    private val onClose: () -> Unit,
    private val rating: MutableState<Int>,
    private val text: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // The form is locked and the old error cleared before the request starts, so the form
        // shows the lock at once.
        sending.value = true
        error.value = ""
        // An unchecked cast of the same state object, which ReviewSubmitter takes as
        // MutableState<Number>.
        @Suppress("UNCHECKED_CAST")
        val stars = rating as MutableState<Number>
        scope.launch { ReviewSubmitter(productName, onSent, onClose, stars, text, sending, error)(this) }
    }
}
