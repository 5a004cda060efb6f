package ru.dorletro.market.data

import kotlinx.serialization.Serializable

/**
 * Every field defaults to an empty string, so entries missing any key still deserialize.
 */
@Serializable
data class WaitingReview(
    val product_name: String = "",
    val spec: String = "",
    val img: String = "",
    val order_code: String = "",
)
