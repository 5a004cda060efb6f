package app.orders

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import app.checkout.AdminLoader
import app.checkout2.OrderCardComposable
import app.model.LegalEntityRequest
import app.theme.AppColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/** The legal entities' requests still waiting for a decision, from the admin board (GET /api/admin). */
suspend fun loadLegalEntityRequests(onLoaded: (List<LegalEntityRequest>) -> Unit, onError: (String) -> Unit) {
    val (board, error) = coroutineScope { AdminLoader()(this) }
    // A failed load keeps the requests shown before and only reports the error.
    if (error.isNotBlank()) return onError("Не удалось обновить: $error")
    onLoaded(board.list("business_requests").filter { it.string("status") == "pending" })
    onError("")
}

/**
 * One company card a request (OrderCardComposable, kind 0): the card's confirmation mark is
 * [processingId], and an approval or a rejection asks for a reload through [onReload].
 */
fun LazyListScope.legalEntityRequestItems(
    requests: List<LegalEntityRequest>,
    c: AppColors,
    scope: CoroutineScope,
    processingId: String,
    onProcessingChange: (String) -> Unit,
    onReload: () -> Unit,
) {
    items(requests.size) { index ->
        // The card keeps its actions across recompositions, so its states read the latest mark.
        val mark = rememberUpdatedState(processingId)
        val processing = remember { CallbackState({ mark.value }, onProcessingChange) }
        val reloads = remember { CallbackState({ 0 }) { onReload() } }
        OrderCardComposable(requests, c, scope, processing, reloads, 0)(this, index)
    }
}

/** A state that the screen holds as a plain value: read from it, written through its callback. */
private class CallbackState<T>(private val read: () -> T, private val write: (T) -> Unit) : MutableState<T> {
    override var value: T
        get() = read()
        set(value) = write(value)

    override fun component1(): T = value

    override fun component2(): (T) -> Unit = write
}
