package app.checkout

import app.checkout.AppUtils.jsonString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import java.net.URLEncoder

/** Reads the payment status of the order. A failed or blank reply counts as pending. */
suspend fun paymentStatus(orderCode: String): String {
    // A thrown fetch and a null reply both become an empty body, which parses to nothing and so
    // reads as pending.
    val body = try {
        MarketApi.get("/api/yookassa-payment?order_code=${URLEncoder.encode(orderCode, "UTF-8")}")
    } catch (e: Throwable) {
        null
    } ?: ""
    val status = jsonString(runCatching { Json.parseToJsonElement(body) as? JsonObject }.getOrNull(), "status")
    return status.ifBlank { "pending" }
}
