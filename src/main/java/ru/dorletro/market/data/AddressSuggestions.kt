/*
 * Holds decoded address suggestions; an absent list decodes as empty.
 */
package ru.dorletro.market.data

import kotlinx.serialization.Serializable

@Serializable
data class AddressSuggestions(val suggestions: List<AddressSuggestion> = emptyList())
