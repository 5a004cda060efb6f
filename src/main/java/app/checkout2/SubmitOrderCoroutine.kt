package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.AppUtils.verifyCode as fetchSummary
import app.orders.getLockoutMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Корутина: fetchSummary (IO); при успехе — запоминает значение, сортировка "new", сообщения сбрасываются,
 * иначе — текст ошибки.
 */
suspend fun submitOrder(
    normalized: String,
    loading: MutableState<Boolean>,
    error: MutableState<String>,
    message: MutableState<String>,
    mode: MutableState<String>,
    sort: MutableState<String>
) {
    // The network call runs on IO. The state writes below run back on the caller's context.
    val ok = withContext(Dispatchers.IO) { fetchSummary(normalized) }
    // Loading is cleared on both outcomes, before the branch.
    loading.value = false
    // On failure mode and sort keep their old values; only the error text is set.
    if (!ok) {
        error.value = getLockoutMessage()
        message.value = ""
        return
    }
    mode.value = normalized
    // A successful submit always resets sorting to "new" and clears both texts.
    sort.value = "new"
    message.value = ""
    error.value = ""
}
