package app.checkout2

import android.content.Context
import androidx.compose.runtime.MutableState
import app.checkout.DeviceLoginFlow
import app.checkout.LoginState
import kotlinx.coroutines.CoroutineScope

/**
 * Enrolls the device for staff login and reports the outcome through the three states.
 */
private class VerifyCodeAction(
    private val context: Context,
    private val onVerified: () -> Unit,
    private val doneState: MutableState<Boolean>,
    private val busyState: MutableState<Boolean>,
    private val errorState: MutableState<String?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // An already registered device counts as verified without another enrollment request.
        if (DeviceLoginFlow.deviceRegistered) {
            doneState.value = true
            return
        }
        when (val state = DeviceLoginFlow.enrollDevice(context)) {
            is LoginState.SignedIn -> {
                doneState.value = true
            }
            is LoginState.TooMany -> {
                // TooMany marks busy and hands control to onVerified instead of showing an error
                // text.
                busyState.value = true
                onVerified()
            }
            is LoginState.NeedsOwnerCode -> {
                // Every failure branch sets busyState before its message, so callers see both
                // together.
                busyState.value = true
                errorState.value = "Подтвердите вход кодом из письма — откройте режим сотрудника заново"
            }
            is LoginState.Error -> {
                busyState.value = true
                errorState.value = state.text
            }
            is LoginState.Unregistered -> {
                busyState.value = true
                errorState.value = state.text
            }
        }
    }
}
