package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.MarketApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A company card's "Одобрить": the first tap asks for confirmation (the card's id goes into
 * [confirming]), the second approves the request (POST /api/admin business_decision) and asks
 * for a reload through [reloads].
 */
class ApproveOrderAction(
    private val id: String,
    private val scope: CoroutineScope,
    private val confirming: MutableState<String>,
    private val reloads: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        if (confirming.value != id) {
            confirming.value = id
            return
        }
        confirming.value = ""
        scope.launch { if (MarketApi.setBusinessDecision(id, true)) reloads.value += 1 }
    }
}

/** A company card's "Отклонить": rejects the request at once (RefreshCounter), which asks for a reload. */
class RejectOrderAction(
    private val scope: CoroutineScope,
    private val id: String,
    private val reloads: MutableState<Int>,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : () -> Unit {
    override fun invoke() {
        scope.launch { RefreshCounter(id, reloads) }
    }
}
