/*
 * Returns a suspend block that loads the admin support tab and keeps only the object entries of
 * support_messages whose conversation_id content equals conversationId. It sorts them by the
 * created_at content compared as strings, with missing values first. Any failure, such as a body
 * that is not an object, yields an empty list.
 */
package app.checkout

import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

// Сообщения из support_messages вкладки support только для данной переписки,
// упорядоченные; при ошибке — пустой список
fun fetchListRequest(conversationId: String): suspend CoroutineScope.() -> List<JsonObject> = {
    runCatching {
        val data = MarketApi.json.parseToJsonElement(MarketApi.get("/api/admin?tab=support")).jsonObject
        ((data["support_messages"] as? JsonArray)
            ?.mapNotNull { it as? JsonObject }
            .orEmpty())
            .filter { (it["conversation_id"] as? JsonPrimitive)?.content == conversationId }
            .sortedWith(compareBy { (it["created_at"] as? JsonPrimitive)?.content })
    }.getOrDefault(emptyList())
}
