/*
 * Marks a warehouse order as completed through MarketApi, then reports the outcome in message,
 * clears comment and bumps pageVisible whether or not the call succeeded.
 */
package app.checkout2

import app.checkout.MarketApi
import ru.dorletro.market.data.WarehouseOrder
import androidx.compose.runtime.MutableState

class WarehouseOrderUpdater(
    private val order: WarehouseOrder,
    private val message: MutableState<String>,
    private val comment: MutableState<String>,
    private val pageVisible: MutableState<Int>
) {
    suspend operator fun invoke() {
        val ok = MarketApi.setWarehouseStatus(order.id, "completed")
        message.value =
            if (ok) "Заказ ${order.number} выдан." else "Заказ ${order.number} не отметился выданным — проверьте связь и попробуйте ещё раз."
        comment.value = ""
        // The counter is incremented rather than set, so each call produces a new value.
        pageVisible.value++
    }
}
