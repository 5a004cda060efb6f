/*
 * Polls the support endpoint in a loop and takes the newest message object from each response. It
 * publishes that message's body and an unread-reply flag into two Compose states and into
 * UnreadTracker's pending flow.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.MarketApi
import app.checkout.UnreadTracker
import kotlinx.coroutines.delay
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

// Reloads the support chat every 15 seconds and tracks whether the last message is an unread support reply.
internal suspend fun pollSupportMessages(repeatPolling: Boolean, extractField: (JsonObject, String) -> Any?, messageBody: MutableState<String?>, hasSupportReply: MutableState<Boolean>) {
    // repeatPolling is a value parameter, so it cannot change inside the loop. Once past this
    // point, the loop ends only when the coroutine is cancelled during delay.
    if (!repeatPolling) {
        return
    }
    while (true) {
        delay(15000L)
        // Any failure is swallowed and the loop waits for the next tick, for example a response
        // that is not a JsonObject or a body that is not a string.
        runCatching { MarketApi.getSupportInfo() as JsonObject }.onSuccess { response ->
            val iterable = (response["messages"] as? JsonArray) ?: emptyList()
            val list = ArrayList<JsonObject>()
            for (item in iterable) {
                if (item is JsonObject) {
                    list.add(item)
                }
            }
            // An empty or missing messages array leaves the states as they were.
            val last = list.lastOrNull() ?: return@onSuccess
            val body = extractField(last, "body") as String?
            messageBody.value = body
            // The flag is true only when the sender is not customer and UnreadTracker reports that
            // created_at as unread for support. A support message that was already read gives
            // false.
            val sent: Boolean = if (extractField(last, "sender") != "customer") {
                UnreadTracker.isUnread(extractField(last, "created_at") as String, "support")
            } else {
                false
            }
            hasSupportReply.value = sent
            UnreadTracker.pendingFlow.value = hasSupportReply.value
        }
        if (!repeatPolling) {
            return
        }
    }
}
