package app.checkout

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * A client request's status given as the fields that go with it (id, status and, for an offer,
 * price, lead_time, manager_comment): POST /api/admin lead_status. Without fields nothing is sent.
 */
suspend fun MarketApi.setLeadStatus(fields: Map<String, Any?>?): Boolean {
    if (fields == null) return false
    return try {
        post("/api/admin", buildJsonObject {
            put("action", "lead_status")
            for ((key, value) in fields) put(key, when (value) {
                null -> JsonNull
                is Number -> JsonPrimitive(value)
                is Boolean -> JsonPrimitive(value)
                else -> JsonPrimitive(value.toString())
            })
        }.toString())
        true
    } catch (_: Throwable) { false }
}
