package app.checkout

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Requests a YooKassa payment for the order and returns its https confirmation URL, or null. */
suspend fun paymentLink(orderCode: String): String? {
    val payload = buildJsonObject {
        put("order_code", orderCode)
        put("return_base", "native")
    }
    // Any failure of the request returns null at once instead of propagating.
    val text = try {
        MarketApi.post("/api/yookassa-payment", payload.toString())
    } catch (e: Throwable) {
        null
    } ?: return null
    val obj = MarketApi.json.parseToJsonElement(text) as? JsonObject
    // toString gives the JSON form, so quotes are stripped; only an https link is returned,
    // anything else gives null.
    return obj?.get("confirmation_url")
        ?.toString()
        ?.trim('"')
        ?.takeIf { it.startsWith("https://") }
}
