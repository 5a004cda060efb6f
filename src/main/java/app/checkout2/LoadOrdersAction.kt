/*
 * Fetches the market overview, publishes its orders into Compose state, then clears the loading
 * flag.
 */
package app.checkout2

import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import app.checkout.MarketApi

suspend fun CoroutineScope.LoadOrdersAction(
    ordersState: androidx.compose.runtime.MutableState<List<kotlinx.serialization.json.JsonElement>>,
    isLoading: androidx.compose.runtime.MutableState<Boolean>
) {
    // Any exception from the request becomes null, so a failure leaves the previous orders
    // untouched.
    val root = runCatching { MarketApi.refreshOverview() }.getOrNull()
    // Only object entries of the "orders" array are kept
    if (root != null) ordersState.value = (root.get("orders") as? JsonArray).orEmpty().filterIsInstance<JsonObject>()
    // Reached whether or not the request succeeded.
    isLoading.value = false
}
