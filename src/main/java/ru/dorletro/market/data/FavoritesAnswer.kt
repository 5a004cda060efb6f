/*
 * Wraps the decoded favorite rows; a missing items key yields an empty list.
 */
package ru.dorletro.market.data

import kotlinx.serialization.Serializable

@Serializable
data class FavoritesAnswer(
    val items: List<FavoriteRow> = emptyList()
)
