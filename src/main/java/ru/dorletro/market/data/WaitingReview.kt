/*
 * Serializable review record in which every field has a default, so decoding tolerates absent
 * keys; the key product_name fills productName.
 */
package ru.dorletro.market.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WaitingReview(
    @JvmField @SerialName("product_name") val productName: String = "",
    val spec: String = "",
    val img: String = "",
    val order_code: String = "",
) {
    /**
     * Read-only aliases that return spec and img unchanged.
     */
    val variant: String get() = spec

    val image: String get() = img
}
