/*
 * Fills a lazy grid in a fixed order: an optional header, a review block, one cell per product,
 * and then a second review block built from item metadata and loading state. Each entry gets its
 * own GridSpan, and the product list is read from its State each time the builder runs.
 */
package app.checkout2

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.theme.AppColors
import app.checkout.GridSpan

private class GridContent(
    private val showHeader: Boolean,
    private val header: () -> Unit,
    private val colors: AppColors,
    private val query: MutableState<String>,
    private val selected: MutableState<String?>,
    private val expanded: MutableState<Boolean>,
    private val items: State<List<Product>>,
    private val onItemClick: (Product) -> Unit,
    private val itemMeta: SnapshotStateList<*>,
    private val loadingState: MutableState<Boolean>
) : (LazyGridScope) -> Unit {
    override fun invoke(lazyGridScope: LazyGridScope) {
        // The header is added only when showHeader is true.
        if (showHeader) {
            lazyGridScope.item(span = GridSpan(20)) {
                GridHeader(header)
            }
        }
        lazyGridScope.item(span = GridSpan(21)) {
            ReviewContent(colors, query, selected, expanded)
        }
        // Reading items.value here captures the product list at build time, so a new list takes
        // effect only when the grid content is rebuilt.
        val productList = items.value
        lazyGridScope.items(productList, span = GridSpan(22)) { product ->
            ProductListContent(product, onItemClick)
        }
        lazyGridScope.item(span = GridSpan(23)) {
            ReviewContent(itemMeta, colors, expanded, loadingState)
        }
    }
}
