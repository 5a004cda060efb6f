package ru.dorletro.market.data

import kotlinx.serialization.Serializable

/** Отзыв. */
@Serializable
data class Review(
    val id: String = "",
    val rating: Int = 5,
    val text: String = "",
    val author_name: String = "",
    val answer: String? = null,
    val order_code: String? = null,
    val created_at: String = "",
    val product_name: String = "",
) {
    val author: String get() = author_name

    // Reviews written for a delivered order carry its code: the purchase is confirmed.
    val purchaseId: String? get() = order_code

    val createdAt: String get() = created_at
}
