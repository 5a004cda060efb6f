package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.AppUtils.setPin as setAppTitle
import app.orders.setFlag
import app.checkout.AppUtils.setPin as setAppTitle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun confirmCode(
    onVerified: () -> Unit,
    code: String,
    isSubmitting: MutableState<Boolean>,
    errorMessage: MutableState<String>,
    codeField: MutableState<String>,
) {
    // The save runs on the IO dispatcher; execution resumes on the caller's context, so the state
    // writes below stay off the IO thread.
    val ok = withContext(Dispatchers.IO) { setAppTitle(code) }
    isSubmitting.setFlag(false)
    when {
        ok -> {
            onVerified()
        }
        else ->
            run {
                // On failure the error is shown and the entered code is cleared, so the user has
                // to type it again.
                errorMessage.value = "Код не сохранился"
                codeField.value = ""
            }
    }
}
