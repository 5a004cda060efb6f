package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.AppUtils.verifyCode as checkPin
import app.orders.getLockoutMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Корутина: checkPin (IO); при успехе — запоминает значение, этап "new", сообщения сбрасываются,
 * иначе — текст ошибки.
 */
suspend fun checkOldPin(
    code: String,
    busy: MutableState<Boolean>,
    errorText: MutableState<String>,
    pinEntry: MutableState<String>,
    oldPin: MutableState<String>,
    stage: MutableState<String>
) {
    // The network call runs on IO. The state writes below run back on the caller's context.
    val ok = withContext(Dispatchers.IO) { checkPin(code) }
    // Loading is cleared on both outcomes, before the branch.
    busy.value = false
    // On failure the kept code and the stage keep their old values; only the error text is set.
    if (!ok) {
        errorText.value = getLockoutMessage()
        pinEntry.value = ""
        return
    }
    oldPin.value = code
    // A right code always moves on to the "new" stage and clears both texts.
    stage.value = "new"
    pinEntry.value = ""
    errorText.value = ""
}
