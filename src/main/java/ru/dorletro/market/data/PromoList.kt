/*
 * Wraps the server's promotions list, which is empty when the field is absent.
 */
package ru.dorletro.market.data

import kotlinx.serialization.Serializable

@Serializable
data class PromoList(
    val promotions: List<Promo> = emptyList()
)
