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
)
