/*
 * Reads the "id" field from the observed JSON object and replaces the observed list with the
 * entries fetched for that id.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.fetchListRequest
import app.orders.SupportRequestScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

suspend fun LoadListById(
    observedProductIdsJson: MutableState<JsonObject?>,
    observedProductIdsState: MutableState<List<JsonObject>>,
) {
    val listId = SupportRequestScreen.getString(observedProductIdsJson.value, "id")
    // With a blank id no request is made, and entries from a previous list are cleared.
    if (listId.isBlank()) {
        observedProductIdsState.value = emptyList()
        return
    }
    // The fetch runs in the IO context, and the state is written only after control returns to the
    // caller's context.
    observedProductIdsState.value = withContext(Dispatchers.IO) {
        fetchListRequest(listId)(this)
    }
}
