/*
 * Ensures the device is enrolled for login and maps the outcome onto done, busy and error states.
 * An already registered device, or an offline result, only sets done. Every other result sets
 * busy, then either calls onVerified or stores a message in errorState.
 */
package app.checkout2

import android.content.Context
import androidx.compose.runtime.MutableState
import app.checkout.DeviceLoginFlow
import app.checkout.NetworkEventOffline
import app.checkout.NetworkEventRetry
import app.checkout.NetworkEventTimeout
import app.checkout.Problem
import app.checkout.Restart
import kotlinx.coroutines.CoroutineScope

internal class VerifyCodeAction(
    private val context: Context,
    private val onVerified: () -> Unit,
    private val doneState: MutableState<Boolean>,
    private val busyState: MutableState<Boolean>,
    private val errorState: MutableState<String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // When the device is already registered, enrollment is skipped entirely.
        if (DeviceLoginFlow.deviceRegistered) {
            doneState.value = true
            return
        }
        when (val state = DeviceLoginFlow.enrollDevice(context)) {
            is NetworkEventOffline -> {
                doneState.value = true
            }
            is NetworkEventTimeout -> {
                // A timeout counts as busy, and onVerified is still called.
                busyState.value = true
                onVerified()
            }
            is NetworkEventRetry -> {
                busyState.value = true
                // This fixed message asks the user to confirm login with the emailed code and
                // reopen staff mode.
                errorState.value = "Подтвердите вход кодом из письма — откройте режим сотрудника заново"
            }
            is Problem -> {
                busyState.value = true
                // Problem and Restart both surface their own text unchanged.
                errorState.value = state.text
            }
            is Restart -> {
                busyState.value = true
                errorState.value = state.text
            }
        }
    }
}
