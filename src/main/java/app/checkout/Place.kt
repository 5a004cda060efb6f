/*
 * Value pairing a WarehouseItem with two integers, number and ofItem.
 */
package app.checkout

import ru.dorletro.market.data.WarehouseItem

data class Place(
    val item: WarehouseItem,
    val number: Int,
    val ofItem: Int
)
