/*
 * Turns checkout form state into the JSON body of a POST to /api/order, then decodes the response
 * text as OrderResult. The delivery flag decides which blocks appear. Delivery adds the address,
 * an optional delivery kind, coordinates and an Ozon point. Pickup sends an empty address and the
 * pickup coordinates. submit suspends on the network call.
 */
package app.checkout

import app.checkout.CartItem as OrderCartItem
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import ru.dorletro.market.data.OrderResult
import ru.dorletro.market.data.OzonPoint
import java.util.ArrayList

/**
 * Отправитель заказа. Собирает JSON-тело для `/api/order` (промо, контакты, адрес доставки
 * или точка самовывоза, способ оплаты, идемпотентный ключ) и возвращает распарсенный [OrderResult].
 */
internal class OrderSubmitter(
    private val promoCode: String,
    private val customerName: String,
    private val phone: String,
    private val email: String,
    private val delivery: Boolean,
    private val address: String,
    private val deliveryKind: String,
    private val addressLatitude: Double?,
    private val addressLongitude: Double?,
    private val ozonPoint: OzonPoint?,
    private val payment: String,
    private val idempotencyKey: String,
    private val items: ArrayList<OrderCartItem>,
    private val pickupLatitude: String,
    private val pickupLongitude: String,
) {
    suspend fun submit(): OrderResult {
        val body = buildJsonObject {
            // A blank promo code is left out of the body entirely rather than sent empty.
            if (promoCode.isNotBlank()) put("promo_code", promoCode)
            putJsonArray("items") {
                items.forEach { line ->
                    addJsonObject {
                        put("product_id", line.product.title)
                        put("qty", line.qty)
                    }
                }
            }
            put("name", customerName)
            put("phone", phone)
            put("email", email)
            // delivery is sent as the string "delivery" or "pickup", not as a boolean. The address
            // key is always present but empty for pickup.
            put("delivery", if (delivery) "delivery" else "pickup")
            put("address", if (delivery) address else "")
            if (delivery && deliveryKind.isNotBlank()) put("delivery_kind", deliveryKind)
            // координаты адреса — только при доставке и если известны обе
            if (delivery && addressLatitude != null && addressLongitude != null) {
                putJsonObject("address_point") {
                    put("latitude", addressLatitude)
                    put("longitude", addressLongitude)
                }
            }
            // точка ПВЗ — собираем из OzonPoint
            if (delivery && deliveryKind == "pvz" && ozonPoint != null && ozonPoint.id.isNotBlank()) {
                // Sent only when the kind is exactly "pvz" and the point has a non-blank id.
                // Otherwise the order goes out without it, even if ozonPoint is set.
                putJsonObject("ozon_point") {
                    put("id", ozonPoint.id)
                    put("address", ozonPoint.address)
                    put("contact", ozonPoint.contact)
                    put("name", ozonPoint.title)
                }
            }
            if (!delivery) {
                putJsonObject("pickup") {
                    // Pickup coordinates go out as the strings given, unlike address_point's
                    // numbers.
                    put("latitude", pickupLatitude)
                    put("longitude", pickupLongitude)
                }
            }
            put("payment", payment)
            // Passed through as given, since submit makes no key of its own.
            put("idempotency_key", idempotencyKey)
        }
        val text = MarketApi.post("/api/order", body.toString())
        return MarketApi.json.decodeFromString<OrderResult>(text)
    }
}
