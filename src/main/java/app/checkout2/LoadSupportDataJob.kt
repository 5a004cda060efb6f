/*
 * Loads the promo, the latest support message, the first order and the notification counts from
 * MarketApi, in that order, and writes the results into the MutableState fields passed in. A
 * failure in any of the first three fetches is swallowed, so its fields keep their old values and
 * the next step still runs. Notification counts come last, so when they arrive they overwrite the
 * order and promo flags set earlier.
 */
package app.checkout2

import app.checkout.MarketApi
import app.checkout.UnreadTracker
import app.orders.OrderScreens
import app.orders.setFlag
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import androidx.compose.runtime.MutableState

internal class LoadSupportDataJob(
    private val loadMessages: Boolean,
    private val enabled: MutableState<Boolean>,
    private val promoText: MutableState<String>,
    private val promoUnread: MutableState<Boolean>,
    private val fieldReader: (JsonElement, String) -> String,
    private val lastMessageBody: MutableState<String?>,
    private val hasSupportReply: MutableState<Boolean>,
    private val orderSummary: MutableState<String?>,
    private val hasUpdatedOrder: MutableState<Boolean>
) {
    suspend fun run() {
            // When the job is disabled nothing is fetched and no state changes.
            if (!enabled.value) return
            runCatching { MarketApi.fetchPromos() }.getOrNull()?.let { promos ->
                val promo = promos.firstOrNull()
                promoText.value = promo?.title.orEmpty()
                // The promo counts as unread only if a promo exists and the stored "promo"
                // timestamp is 0, which also holds when there is no app context.
                setFlag(promoUnread, promo != null &&
                        (UnreadTracker.appContext?.getSharedPreferences("unread", 0)?.getLong("promo", 0)
                            ?: 0) == 0L)
            }
            // Returning here also skips the order overview and the notification counts, not just
            // the messages.
            if (!loadMessages) return
            runCatching { MarketApi.getSupportInfo() }.getOrNull()?.let {
                // Uses the last object in "messages". Non-object entries are dropped, and an empty
                // or missing array leaves every field untouched.
                val message = (it["messages"] as? JsonArray ?: emptyList<JsonElement>())
                    .mapNotNull { item -> item as? JsonObject }.lastOrNull() ?: return@let
                lastMessageBody.value = fieldReader(message, "body")
                hasSupportReply.value = fieldReader(message, "sender") != "customer" &&
                    UnreadTracker.isUnread(fieldReader(message, "created_at"), "support")
                UnreadTracker.pendingFlow.value = hasSupportReply.value
            }
            runCatching { MarketApi.refreshOverview() }.getOrNull()?.let {
                (it["orders"] as? JsonArray ?: emptyList<JsonElement>())
                    .mapNotNull { item -> item as? JsonObject }.firstOrNull()?.let { order ->
                    orderSummary.value = listOf(
                        fieldReader(order, "order_code"),
                        OrderScreens.orderStatusLabel(fieldReader(order, "status"))
                    ).filter { v -> v.isNotBlank() }.joinToString(" · ")
                    // If "updated_at" is blank, the order's "created_at" decides whether it is
                    // unread.
                    hasUpdatedOrder.value = UnreadTracker.isUnread(fieldReader(order, "updated_at").ifBlank {
                        fieldReader(order, "created_at")
                    }, "orders")
                    UnreadTracker.unreadFlow.value = hasUpdatedOrder.value
                }
            }
            // There is no runCatching here, unlike the steps above. A null result keeps the flags
            // computed from the overview.
            MarketApi.getNotificationCounts()?.let {
                hasUpdatedOrder.value = it.orders > 0
                setFlag(promoUnread, it.marketing > 0)
                UnreadTracker.unreadFlow.value = hasUpdatedOrder.value
            }
    }
}
