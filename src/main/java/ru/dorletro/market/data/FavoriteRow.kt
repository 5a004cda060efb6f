/*
 * Decodes a favorite row whose wire keys carry a product_ prefix, then converts it into a Product.
 */
package ru.dorletro.market.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each SerialName maps a prefixed key to a short property; toProduct passes img through as is and
 * drops key.
 */
@Serializable
data class FavoriteRow(
    @SerialName("product_key")
    val key: String = "",
    @SerialName("product_name")
    val name: String = "",
    @SerialName("product_spec")
    val spec: String = "",
    @SerialName("product_price")
    val price: Double? = null,
    @SerialName("product_img")
    val img: String? = null,
    @SerialName("product_category")
    val category: String = ""
) {
    // A row without a price reads as 0.
    fun toProduct(): Product = Product(name = name, spec = spec, category = category, price = price ?: 0.0, img = img)
}
