/*
 * Loads the overview from MarketApi and splits it into a profile object and a list of order
 * objects, each published to its own Compose state.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.MarketApi
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.coroutines.CoroutineScope

suspend fun ProfileFetcher(
    scope: CoroutineScope,
    profileState: MutableState<JsonObject?>,
    ordersState: MutableState<List<JsonObject>>,
) {
    // On failure both states are left unchanged.
    val response = runCatching { MarketApi.refreshOverview() }.getOrElse { return }
    // A missing or non-object profile sets the state to null.
    profileState.value = response["profile"] as? JsonObject
    val orders = (response["orders"] as? JsonArray) ?: JsonArray(emptyList<JsonElement>())
    // Array entries that are not objects are dropped.
    ordersState.value = orders.filterIsInstance<JsonObject>()
}
