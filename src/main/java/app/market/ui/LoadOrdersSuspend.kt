package app.market.ui

import app.checkout.MarketApi
import app.checkout.OverviewCache
import app.checkout.ProductCatalog
import app.checkout.AppUtils as StaffUtils
import androidx.compose.runtime.MutableState as Y_2
import kotlinx.coroutines.CoroutineScope as x_2
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import ru.dorletro.market.data.Cart

/**
 * The shell's "repeat order": while [mutableState] is set, the customer's latest order goes into
 * the cart and the cart tab opens; an order with nothing to repeat opens the orders screen.
 */
internal class LoadOrdersSuspend(val navHistory: NavHistory, val mutableState: Y_2<Boolean>, val mutableState2: Y_2<Tab>) {

    suspend operator fun invoke(scope: x_2) {
        // Runs only while the flag is set, and every path that gets past the API calls clears it
        // so the reorder happens once.
        if (!mutableState.value) {
            return
        }
        // A failed load counts as no orders, so errors end on the orders screen rather than
        // throwing.
        val ordersJson = try { MarketApi.refreshOverview() } catch (e: Throwable) { null }
        val orders = ((ordersJson?.get("orders") as? JsonArray) ?: emptyList<JsonElement>())
            .filterIsInstance<JsonObject>()
        // The cabinet lists the newest order first; with none the item list stays empty.
        val order = orders.firstOrNull()
        if (!repeatOrder(order)) {
            navHistory.navigateTo("orders")
            mutableState.value = false
            return
        }
        mutableState2.value = Tab.Cart
        mutableState.value = false
    }
}

/**
 * Puts an order's goods into the cart again, each as the catalogue's product of the same name and
 * spec; false when the order has no items.
 */
internal suspend fun repeatOrder(order: JsonObject?): Boolean {
    val items = ((order?.get("items") as? JsonArray) ?: emptyList<JsonElement>())
        .filterIsInstance<JsonObject>()
    if (items.isEmpty()) {
        return false
    }
    // A failed catalog page leaves only the cached search as a fallback.
    val catalogPage = try { MarketApi.fetchCatalog(1, 24) } catch (e: Throwable) { null }
    ProductCatalog.ensureLoaded()
    for (item in items) {
        var name = StaffUtils.jsonString(item, "name")
        val spec = StaffUtils.jsonString(item, "spec")
        // A missing, unreadable or below-one quantity becomes 1, so each matched item adds at
        // least one.
        var qty = StaffUtils.jsonString(item, "qty").toIntOrNull() ?: 0
        if (qty < 1) {
            qty = 1
        }
        // The spec is appended with a middle dot, e.g. "Tea · 100 g", and matching needs this
        // exact name.
        if (!spec.isBlank()) {
            name = "$name \u00b7 $spec"
        }
        val product = ProductCatalog.searchCached(5, name).firstOrNull { it.title == name }
            ?: catalogPage?.products?.firstOrNull { it.title == name }
        // Items with no exactly named product are skipped without a message.
        if (product != null) {
            Cart.changeQuantity(qty, product)
        }
    }
    // The orders' minute poll (pollOrders) clears the cart once for each finished order it has not
    // yet recorded; the repeated order is recorded, so the goods it put back stay in the cart.
    val prefs = OverviewCache.preferences() ?: return true
    val cleared = prefs.getStringSet("dorletro_cart_cleared_orders", emptySet()).orEmpty()
    prefs.edit().putStringSet("dorletro_cart_cleared_orders", cleared + StaffUtils.jsonString(order, "order_code")).apply()
    return true
}
