package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.AppCounter
import app.checkout.MarketApi
import app.orders.string
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

/**
 * The buttons of the staff board's order card (OrderCard): advancing the order's status, and
 * saving its delivery cost and tracking link. Either bumps AppCounter when done, on which the
 * staff screen reloads its sections, so the card shows what the server now holds.
 */
class OrderCardAction private constructor(private val action: () -> Unit) : () -> Unit {

    /** Moves [order] on to [status] (POST /api/admin order_status); [busy] holds its id meanwhile. */
    constructor(order: JsonObject, scope: CoroutineScope, busy: MutableState<String>, status: String, label: String, notice: MutableState<String>) :
        this({ advance(order, scope, busy, status, label, notice) })

    /** Saves the typed cost and tracking link (SaveOrderAction); [open] is the editor, closed once saved. */
    constructor(scope: CoroutineScope, order: JsonObject, cost: MutableState<String>, tracking: MutableState<String>, notice: MutableState<String>, open: MutableState<Boolean>) :
        this({ scope.launch { SaveOrderAction(order, cost, tracking, notice, open).run(); AppCounter.counter.intValue++ } })

    /**
     * The save path bumps AppCounter after run() returns, whether or not the save succeeded.
     */
    override fun invoke() = action()

    private companion object {
        fun advance(order: JsonObject, scope: CoroutineScope, busy: MutableState<String>, status: String, label: String, notice: MutableState<String>) {
            val id = order.string("id")
            // A blank order_code falls back to the id, so the notice always names the order.
            val code = order.string("order_code").ifBlank { id }
            // Cleared once setOrderStatus returns; a thrown error leaves the id in busy.
            busy.value = id
            scope.launch {
                val done = MarketApi.setOrderStatus(id, status)
                busy.value = ""
                notice.value = if (done) "Заказ $code: $label" else "Не удалось сменить статус заказа $code."
                // Only a success bumps the counter; a failure leaves the board as it was loaded.
                if (done) AppCounter.counter.intValue++
            }
        }
    }
}
