/*
 * Describes a snapshot file holding an optional catalog page and a promotions list, both absent or
 * empty by default.
 */
package ru.dorletro.market.data

import kotlinx.serialization.Serializable

object Snapshot {
    /** Структура файла снимка. */
    @Serializable
    data class File(
        val catalog: CatalogPage? = null,
        val promotions: List<Promo> = emptyList(),
    )
}
