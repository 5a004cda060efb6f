package app.checkout

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

object SupportFetcher {
    /**
     * Never throws: any failure yields an empty list plus a description, and success pairs the
     * support objects with an empty string.
     */
    suspend fun fetch(): Pair<List<JsonObject>, String> = try {
        val body = MarketApi.get("/api/admin?tab=support")
        val obj = MarketApi.json.parseToJsonElement(body).jsonObject
        // A missing or non-array "support" field is treated as no entries; non-object elements are
        // dropped below.
        val support = obj["support"] as? JsonArray ?: JsonArray(emptyList())
        Pair(support.filterIsInstance<JsonObject>(), "")
    } catch (e: Throwable) {
        Pair(emptyList(), MarketApi.describeError("поддержке", e))
    }
}
