package ru.dorletro.market.data

import kotlinx.serialization.Serializable

/**
 * A missing ok or orders key decodes as false and an empty list.
 */
@Serializable
data class WarehousePage(val ok: Boolean = false, val orders: List<WarehouseOrder> = emptyList())

/** The page's orders, as the warehouse loader reads them. */
val WarehousePage.items get() = orders
