/*
 * Decoded outcome of an order request; missing keys fall back to false or an empty string, and
 * snake_case keys map to camelCase properties.
 */
package ru.dorletro.market.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OrderResult(
    val ok: Boolean = false,
    val error: String = "",
    @SerialName("order_code") val orderCode: String = "",
    @SerialName("payment_required") val paymentRequired: Boolean = false,
)
