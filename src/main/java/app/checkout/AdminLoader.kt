package app.checkout

import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/** Loads the admin board (GET /api/admin?tab=dashboard) for a staff section: the board and an error text, blank on success. */
class AdminLoader {
    suspend operator fun invoke(scope: CoroutineScope): Pair<JsonObject, String> = try {
        MarketApi.json.parseToJsonElement(MarketApi.get("/api/admin?tab=dashboard")).jsonObject to ""
    } catch (e: Throwable) {
        JsonObject(emptyMap()) to MarketApi.describeError("панели", e)
    }
}
