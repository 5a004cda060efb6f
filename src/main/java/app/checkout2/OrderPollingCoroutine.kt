/*
 * Polls the market overview once a minute while the calling scope is active and publishes its
 * orders into orderList. After each successful poll, orders that are neither awaiting payment nor
 * cancelled clear the cart once each. The handled order codes are kept in shared preferences, so a
 * later poll or a restart skips them.
 */
package app.checkout2

import android.content.Context
import androidx.compose.runtime.MutableState
import app.checkout.AppHelper
import app.checkout.MarketApi
import app.checkout.AppUtils as StaffUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import ru.dorletro.market.data.Cart

/**
 * Корутина: раз в минуту refreshOverview, обновление списка заказов и очистка корзины
 * по заказам, которые не ждут оплаты и не отменены.
 */
suspend fun CoroutineScope.pollOrders(
    orderList: MutableState<List<JsonObject>>,
    contextUnit: Context
) {
    // Without a token the list is emptied and polling never starts.
    if (StaffUtils.token.isNullOrBlank()) {
        orderList.value = emptyList()
        return
    }
    while (true) {
        // A failed request yields null, which leaves the last published list in place until the
        // next attempt a minute later.
        val overview = runCatching { MarketApi.refreshOverview() }.getOrNull()
        if (overview != null) {
            // A missing or non-array orders field gives an empty list, and entries that are not
            // objects are dropped.
            orderList.value = ((overview["orders"] as? JsonArray) ?: emptyList<JsonElement>()).filterIsInstance<JsonObject>()
            val orders = orderList.value
            if (orders.isNotEmpty() && Cart.items.isNotEmpty()) {
                val prefs = contextUnit.getSharedPreferences("dorletro", Context.MODE_PRIVATE)
                val cleared = (prefs.getStringSet("dorletro_cart_cleared_orders", emptySet()) ?: emptySet())
                    .toMutableSet()
                var changed = false
                for (o in orders) {
                    val orderCode = StaffUtils.jsonString(o, "order_code")
                    if (orderCode.isBlank() || orderCode in cleared) continue
                    val status = StaffUtils.jsonString(o, "status")
                    if (status.isBlank()) continue
                    if (status == "awaiting_payment" || status == "cancelled") continue
                    AppHelper.clearCartForOrder(o)
                    cleared.add(orderCode)
                    changed = true
                }
                if (changed) {
                    // The stored set is capped at 40 codes. New codes sit last in the set and
                    // survive the cap: 39 stored codes plus 3 new ones keeps the 3 new codes and
                    // 37 of the old.
                    prefs.edit()
                        .putStringSet(
                            "dorletro_cart_cleared_orders",
                            cleared.toList().takeLast(40).toSet(),
                        )
                        .apply()
                }
            }
        }
        delay(60_000)
    }
}
