package ru.dorletro.market.data

import kotlinx.serialization.Serializable

/**
 * Страница инвойсов.
 */
@Serializable
data class InvoicesPage(
    val items: List<Invoice> = emptyList(),
)
