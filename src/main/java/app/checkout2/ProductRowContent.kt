/*
 * Fills a lazy row with one cell per product, each drawn by CatalogItemLambda. After them it
 * appends a FilterBarItem cell with moreCount, but only when moreCount is above zero.
 */
package app.checkout2

import androidx.compose.foundation.lazy.LazyListScope
import app.lists.IndexedRowKey
import app.theme.AppColors
import ru.dorletro.market.data.Product

class ProductRowContent(
    val items: List<Product>,
    val moreCount: Int,
    val product: Product,
    val colors: AppColors,
    val itemContent: (Product) -> Unit,
    val onMoreClick: () -> Unit
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyRow: LazyListScope) {
        lazyRow.items(items.size, IndexedRowKey(ItemKeyCounter(8), 27, items), ListIndexAccessLambda(11, items)) { index -> CatalogItemLambda(items, product, colors, itemContent, 5).invoke(this, index) }
        // When moreCount is 0 or negative, the row holds only the products; with no products as
        // well, the row is empty.
        if (moreCount > 0) {
            lazyRow.item { FilterBarItem(colors, onMoreClick, moreCount).invoke(this) }
        }
    }
}
