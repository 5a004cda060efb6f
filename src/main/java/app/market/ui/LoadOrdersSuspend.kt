package app.market.ui

import D3.n_2
import S.Y_2
import X3.l_2
import X3.s_2
import a4.x_2
import app.checkout.MarketApi
import app.checkout.ProductCatalog
import app.checkout.AppUtils as StaffUtils
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import ru.dorletro.market.data.Cart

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
        // Takes one order from the list through n_2.w; a null result leaves the item list empty.
        val order = n_2.w(orders) as JsonObject?
        val items = ((order?.get("items") as? JsonArray) ?: emptyList<JsonElement>())
            .filterIsInstance<JsonObject>()
        if (items.isEmpty()) {
            navHistory.navigateTo("orders")
            mutableState.value = false
            return
        }
        // A failed catalog page leaves only the cached search as a fallback.
        val catalogPage = try { MarketApi.fetchCatalog(1, 24) } catch (e: Throwable) { null }
        ProductCatalog.ensureLoaded()
        for (item in items) {
            var name = StaffUtils.jsonString(item, "name")
            val spec = StaffUtils.jsonString(item, "spec")
            // A missing, unreadable or below-one quantity becomes 1, so each matched item adds at
            // least one.
            var qty = s_2.p(StaffUtils.jsonString(item, "qty")) ?: 0
            if (qty < 1) {
                qty = 1
            }
            // The spec is appended with a middle dot, e.g. "Tea · 100 g", and matching needs this
            // exact name.
            if (!l_2.B(spec)) {
                name = "$name \u00b7 $spec"
            }
            val product = ProductCatalog.searchCached(5, name).firstOrNull { it.name == name }
                ?: catalogPage?.products?.firstOrNull { it.name == name }
            // Items with no exactly named product are skipped without a message.
            if (product != null) {
                Cart.changeQuantity(qty, product)
            }
        }
        mutableState2.value = Tab.Cart
        mutableState.value = false
    }
}
