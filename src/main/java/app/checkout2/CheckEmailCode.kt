/*
 * Verifies an email code and maps the result onto the form's status message, PIN, status type and
 * loading state, then always clears the login flow flag.
 */
package app.checkout2

import android.content.Context
import androidx.compose.runtime.MutableState
import app.checkout.CodeVerifier
import app.checkout.NetworkEventOffline
import app.checkout.Problem
import app.checkout.Restart
import app.orders.setFlag

suspend fun checkEmailCode(
    context: Context,
    code: String,
    onLoadingDone: () -> Unit,
    statusMessageField: MutableState<String>,
    pinField: MutableState<String>,
    statusTypeField: MutableState<String>,
    isLoadingField: MutableState<Boolean>,
    loginFlowFlag: MutableState<Boolean>
) {
    val result = CodeVerifier.verifyEmailCode(context, code)

    when (result) {
        is NetworkEventOffline -> {
            // Offline leaves every form field untouched.
            onLoadingDone()
        }
        is Restart -> {
            statusMessageField.value = result.text
            pinField.value = ""
            statusTypeField.value = "enter"
            isLoadingField.value = false
        }
        is Problem -> {
            // Unlike Restart, a Problem keeps the current status type and loading state.
            statusMessageField.value = result.text
            pinField.value = ""
        }
        else -> {
            statusMessageField.value = "Сервер не принял код"
            pinField.value = ""
        }
    }
    // Runs after every branch, offline included.
    loginFlowFlag.setFlag(false)
}
