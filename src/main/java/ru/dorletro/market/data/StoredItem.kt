/*
 * Serializable pairing of a quantity with its product; neither field has a default.
 */
package ru.dorletro.market.data

import kotlinx.serialization.Serializable

@Serializable
data class StoredItem(val qty: Int, val product: Product)
