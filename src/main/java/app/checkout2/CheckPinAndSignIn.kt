package app.checkout2

import android.content.Context
import androidx.compose.runtime.MutableState
import app.checkout.AppUtils.verifyCode as checkPin
import app.orders.getLockoutMessage
import app.orders.setFlag
import app.orders.verifyCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.checkPinAndSignIn(
    code: String,
    busy: MutableState<Boolean>,
    message: MutableState<String>,
    pin: MutableState<String>,
    context: Context,
    onSuccess: () -> Unit,
    stage: MutableState<String>,
) {
    // The PIN check runs on the IO dispatcher; only its Boolean result comes back to the
    // caller's context.
    val ok = withContext(Dispatchers.IO) {
        checkPin(code)
    }
    // On failure loading ends, the lockout message is shown and the entered code cleared.
    if (!ok) {
        setFlag(busy, false)
        message.value = getLockoutMessage()
        pin.value = ""
        return
    }

    // A rejected code is cleared so the user re-enters it; loading ends in both cases.
    if (!verifyCode(context, onSuccess, stage, pin, message)) {
        pin.value = ""
    }
    setFlag(busy, false)
}
