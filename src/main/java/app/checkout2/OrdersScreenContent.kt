/*
 * Holds the arguments a LazyColumn needs and acts as its content lambda: one ProductRowContent per
 * product, keyed by product name. StatesDisposeEffect does the same for a DisposableEffect body,
 * packing six states into a StatesDisposeResult.
 */
package app.checkout2

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import app.theme.AppColors
import kotlinx.coroutines.CoroutineScope
import ru.dorletro.market.data.Product

/** Содержимое LazyColumn: по строке на каждый товар списка. */
class OrdersScreenContent(
    private val products: ArrayList<Product>,
    private val colors: AppColors,
    private val context: Context,
    private val scope: CoroutineScope,
    private val onClick: () -> Unit,
    private val toAdd: androidx.compose.runtime.MutableState<Product?>,
) : (LazyListScope) -> Unit {
    override fun invoke(c: LazyListScope) {
        // LazyColumn needs unique keys, so no two products in the list may share a name.
        c.items(products, key = { it.name }) { p ->
            ProductRowContent(p, colors, context, scope, onClick, toAdd)
        }
    }
}

/** Тело DisposableEffect: отдаёт результат, получающий все шесть состояний. */
class StatesDisposeEffect(
    private val first: MutableState<*>,
    private val second: MutableState<*>,
    private val third: MutableState<*>,
    private val fourth: MutableState<*>,
    private val fifth: MutableState<*>,
    private val sixth: MutableState<*>,
) : (DisposableEffectScope) -> DisposableEffectResult {
    /**
     * The effect scope is not used. A new result holding the same six states is built on each
     * call.
     */
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult =
        StatesDisposeResult(first, second, third, fourth, fifth, sixth)
}
