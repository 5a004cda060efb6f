package ru.dorletro.market.data

import kotlinx.serialization.Serializable

/** Сохранённый адрес (полная карточка). */
@Serializable
data class Address(
    val id: String,
    val address: String,
    val lat: Double? = null,
    val lon: Double? = null,
    val entrance: String = "",
    val floor: String = "",
    val flat: String = "",
    val intercom: String = "",
    val landmark: String = ""
) {
    /** Человекочитаемое представление — одна строка из непустых частей адреса. */
    fun formatAddress(): String = listOfNotNull(
        address.ifBlank { null },
        entrance.ifBlank { null }?.let { "подъезд $it" },
        floor.ifBlank { null }?.let { "этаж $it" },
        flat.ifBlank { null }?.let { "кв. $it" },
        intercom.ifBlank { null }?.let { "домофон $it" },
        landmark.ifBlank { null }
    ).joinToString(", ")

    /** The card's title: the address line as saved. */
    val label: String get() = address

    /** The whole address with its details, in one line. */
    val text: String get() = formatAddress()
}
