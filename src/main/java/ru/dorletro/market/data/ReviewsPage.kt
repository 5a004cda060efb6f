package ru.dorletro.market.data

import kotlinx.serialization.Serializable

/** Страница отзывов: записи, их число, средняя оценка и распределение по звёздам. */
@Serializable
data class ReviewsPage(
    val items: List<Review> = emptyList(),
    val count: Int = 0,
    val average: Double = 0.0,
    val stars: List<Int> = emptyList(),
) {
    val total: Int get() = count

    // Counts of one to five stars, in that order.
    val distribution: List<Int> get() = stars
}
