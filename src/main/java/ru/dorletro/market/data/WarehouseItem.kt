/*
 * Serializable warehouse stock line with a default for every field; getters expose the same values
 * under other names.
 */
package ru.dorletro.market.data

import kotlinx.serialization.Serializable

@Serializable
data class WarehouseItem(
    val name: String = "",
    val spec: String = "",
    val qty: Int = 0,
    val unit: String = "шт",
    val price: Double = 0.0,
) {
    // The names the warehouse screens read.
    val productName get() = name
    /**
     * variant and option both return spec, so they always agree.
     */
    val variant get() = spec
    val option get() = spec
    val quantity get() = qty
}
