/*
 * Lazy-list item content showing a badge with items.size. Kind 0 is labelled for items still to be
 * assembled and labelled, any other kind for items already labelled.
 */
package app.checkout2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.orders.WarehouseUi

class PackagingItemContent(
    private val kind: Int,
    private val items: ArrayList<*>,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        when (kind) {
            0 -> WarehouseUi.CountBadge("Собрать и оклеить", items.size)
            else -> WarehouseUi.CountBadge("Уже оклеено", items.size)
        }
    }
}
