package app.checkout2

import android.content.Context
import androidx.compose.runtime.MutableState
import app.checkout.AppUtils.verifyCode as fetchSummaryCoroutine2
import app.orders.getLockoutMessage
import app.orders.setFlag
import app.orders.verifyCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.submitOrderCoroutine2(
    orderId: String,
    loadingState: MutableState<Boolean>,
    resultState: MutableState<String>,
    codeState: MutableState<String>,
    context: Context,
    onSuccess: () -> Unit,
    cartState: MutableState<String>,
) {
    // The summary fetch runs on the IO dispatcher; only its Boolean result comes back to the
    // caller's context.
    val ok = withContext(Dispatchers.IO) {
        fetchSummaryCoroutine2(orderId)
    }
    // On failure loading ends, the lockout message is shown and the entered code cleared.
    if (!ok) {
        setFlag(loadingState, false)
        resultState.value = getLockoutMessage()
        codeState.value = ""
        return
    }

    // A rejected code is cleared so the user re-enters it; loading ends in both cases.
    if (!verifyCode(context, onSuccess, cartState, codeState, resultState)) {
        codeState.value = ""
    }
    setFlag(loadingState, false)
}
