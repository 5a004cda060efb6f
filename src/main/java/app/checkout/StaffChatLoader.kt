package app.checkout

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/** The team chat's messages (GET /api/staff-chat, "messages"), oldest first; any failure gives an empty list. */
object StaffChatLoader {
    suspend operator fun invoke(): List<JsonObject> = try {
        val data = MarketApi.json.parseToJsonElement(MarketApi.get("/api/staff-chat")).jsonObject
        (data["messages"] as? JsonArray).orEmpty().filterIsInstance<JsonObject>()
    } catch (e: Exception) {
        if (e is kotlinx.coroutines.CancellationException) throw e
        emptyList()
    }
}
