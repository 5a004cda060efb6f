/*
 * Closes the ticket named by the payload's id, then clears pendingText and adds one to retryCount.
 * If the close call throws, neither state changes.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import app.orders.SupportRequestScreen
import app.checkout.MarketApi
import kotlinx.serialization.json.JsonObject

internal suspend fun closeSupportTicket(payload: JsonObject, pendingText: MutableState<JsonObject?>, retryCount: MutableState<Int>) {
    MarketApi.closeSupport(SupportRequestScreen.getString(payload, "id"))
    pendingText.value = null
    retryCount.value = retryCount.value + 1
}
