/*
 * Fills a lazy column with one row per product, then one footer row. Each product row is drawn by
 * OrderItemRenderer, which gets the whole list, the scope, the retry callback and the three shared
 * boolean states.
 */
package app.checkout2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.theme.AppColors
import app.market.ui.FooterContent
import kotlinx.coroutines.CoroutineScope
import ru.dorletro.market.data.Product

class CatalogListContent(
    val items: List<Product>,
    val scope: CoroutineScope,
    val onRetry: () -> Unit,
    val stateA: MutableState<Boolean>,
    val stateB: MutableState<Boolean>,
    val stateC: MutableState<Boolean>,
    val colors: AppColors
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.items(items.size, IndexedItemKey(ItemKeyCounter(28), 15, items), ListIndexAccessLambda(21, items)) { index -> OrderItemRenderer(items, scope, onRetry, stateA, stateB, stateC).invoke(this, index) }
        // The footer is added after the products, so it is always the last row; with an empty list
        // it is the only one.
        lazyColumn.item { FooterContent(colors, 6).invoke(this) }
    }
}
