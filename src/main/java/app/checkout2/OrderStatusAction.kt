package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.MarketApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A client request's "Взял" (kind 0: status in_progress) and "Закрыл" (kind 1: status done,
 * ClearAndNotify), POST /api/admin lead_status. [busy] holds the request's id meanwhile, and
 * [onDone] reloads the list.
 */
class OrderStatusAction(
    private val id: String,
    private val scope: CoroutineScope,
    private val busy: MutableState<String>,
    private val onDone: () -> Unit,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        busy.value = id
        scope.launch {
            if (kind == 0) {
                MarketApi.setLeadStatus(id, "in_progress")
                busy.value = ""
                onDone()
            } else {
                ClearAndNotify(id, onDone, busy)
            }
        }
    }
}
