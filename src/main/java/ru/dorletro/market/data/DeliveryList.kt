/*
 * Holds decoded delivery options; an absent list decodes as empty.
 */
package ru.dorletro.market.data

import kotlinx.serialization.Serializable

@Serializable
data class DeliveryList(val options: List<DeliveryOption> = emptyList())
