/*
 * Groups the user's written reviews with their waiting reviews; either list decodes as empty when
 * absent.
 */
package ru.dorletro.market.data

import kotlinx.serialization.Serializable

@Serializable
data class MyReviews(
    val items: List<Review> = emptyList(),
    val waiting: List<WaitingReview> = emptyList(),
)
