/*
 * Holds one warehouse order decoded from JSON. Every field has a default, so missing keys decode
 * to empty strings, 0.0 or null. Getters re-expose those fields under the names the warehouse
 * screens read.
 */
package ru.dorletro.market.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Alias getters without backing fields are not serialized, so only the constructor fields
 * round-trip.
 */
@Serializable
data class WarehouseOrder(
    val id: String = "",
    val code: String = "",
    val status: String = "",
    val delivery: String = "",
    @SerialName("delivery_kind") val deliveryKind: String = "",
    val customer: String = "",
    val company: String = "",
    val phone: String = "",
    val address: String = "",
    val comment: String = "",
    val payment: String = "",
    val total: Double = 0.0,
    @SerialName("created_at") val createdAt: String = "",
    @SerialName("printed_at") val printedAt: String? = null,
    val items: List<WarehouseItem> = emptyList(),
    @SerialName("time_slot") val timeSlot: String = "",
) {
    // The names the warehouse screens read.
    val number get() = code
    val deliveryMethod get() = delivery
    /**
     * This reads the delivery_kind key, unlike deliveryMethod, which reads delivery.
     */
    val deliveryType get() = deliveryKind
    val customerName get() = customer
    val deliveryAddress get() = address
    val paymentMethod get() = payment
    /**
     * This is 0.0 when total is absent.
     */
    val amount get() = total
    /** Set once the order's labels are printed. */
    val labelCode get() = printedAt
}
