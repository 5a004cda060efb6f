package ru.dorletro.market.data

import kotlinx.serialization.Serializable

/** Подсказка адреса: строка [value] и необязательные координаты и структурные поля. */
@Serializable
data class AddressSuggestion(
    val value: String = "",
    val lat: Double? = null,
    val lon: Double? = null,
    val city: String? = null,
    val settlement: String? = null,
    val street: String? = null,
    val house: String? = null,
    val block: String? = null
)
