package ru.dorletro.market.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Nullable lists and maps stay null when absent, unlike items; the JSON key "preorder_enabled"
 * maps to preorderEnabled.
 */
@Serializable
data class CatalogPage(
    val items: List<Product> = emptyList(),
    val total: Int = 0,
    val page: Int = 1,
    /** Список категорий. */
    val categories: List<String>? = null,
    /** Картинки и описания категорий. */
    val categoryMedia: Map<String, CategoryMedia>? = null,
    /** Бестселлеры. */
    val hits: List<Product>? = null,
    @SerialName("preorder_enabled")
    val preorderEnabled: Boolean = false,
) {
    // The page's parts under the names the catalogue's pieces read them by.
    val products: List<Product> get() = items
    val featured: List<Product>? get() = hits
    val mediaByCategory: Map<String, CategoryMedia>? get() = categoryMedia
}
