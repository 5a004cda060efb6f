/*
 * Fills a lazy list with one header item built by RowHeaderContent, followed by one item per entry
 * of CategoryList.items. Each entry is rendered by CatalogItemLambda with the categories, colors
 * and selection callback.
 */
package app.checkout2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.internal.ComposableLambdaImpl
import app.checkout.SwitchFunction1
import app.lists.IndexedItems
import app.theme.AppColors

class LazyRowContent(
    private val rowIndex: Int,
    private val rowScope: AppColors,
    private val rowItems: Function0<*>,
    private val categoryItems: CategoryList,
    private val onCategorySelected: Function1<*, *>
) : Function1<LazyListScope, Unit> {

    override fun invoke(p1: LazyListScope) {
        val lazyRowScope = p1
        val rowHeader = RowHeaderContent(rowIndex, rowScope, rowItems)
        lazyRowScope.item(content = ComposableLambdaImpl(-1224883947, true, rowHeader))
        // A copy is taken, so the count and the per-item lambdas all read the same list.
        val items = CategoryList.items.toList()
        val rows = SwitchFunction1(25)
        val size = items.size
        val indexedItems = IndexedItems(rows, 18, items)
        val listIndexAccessLambda = ListIndexAccessLambda(4, items)
        val categories = this.categoryItems
        val selected = this.onCategorySelected
        val lazyRowContent = CatalogItemLambda(items, categories, rowScope, selected, 2)
        // By position in LazyListScope.items, indexedItems gives each item's key and
        // listIndexAccessLambda its content type, for size items.
        lazyRowScope.items(size, indexedItems, listIndexAccessLambda, ComposableLambdaImpl(-632812321, true, lazyRowContent))
    }
}
