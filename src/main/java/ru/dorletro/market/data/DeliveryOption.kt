/*
 * Serializable delivery choice; each field has a default, so absent keys still decode.
 */
package ru.dorletro.market.data

import kotlinx.serialization.Serializable

@Serializable
data class DeliveryOption(
    val id: String = "",
    val title: String = "",
    val note: String = ""
)
