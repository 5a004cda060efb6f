package ru.dorletro.market.screens

import kotlinx.serialization.Serializable

/**
 * Nullable price and photo allow a category without either.
 */
@Serializable
data class CategoryInfo(
    val count: Int,
    val fromPrice: Double?,
    val photo: String?,
) {
    // The names the category screens read these by.
    val productCount: Int get() = count
    val minPrice: Double? get() = fromPrice
    val imagePath: String? get() = photo
    val image: String? get() = photo
}
