/*
 * Fills resultState with up to eight catalogue products from the first cart item's category,
 * skipping products whose titles are already in the cart. It leaves resultState unchanged if the
 * cart is empty, the first product has no category, or the fetch fails.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.checkout.CartItem
import app.checkout.MarketApi
import kotlinx.coroutines.CoroutineScope
import ru.dorletro.market.data.Product

/** Загрузка товаров из категории первого товара корзины, без уже лежащих в корзине. */
class SimilarProductsLoader(
    val cartItems: SnapshotStateList<CartItem>,
    val resultState: MutableState<List<Product>>
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val first = cartItems.firstOrNull() ?: return
        val category = first.product?.category ?: return
        val page = runCatching {
            MarketApi.fetchCatalog(page = 1, limit = 12, category = category)
        }.getOrNull() ?: return

        // Matching is by title. Example: of the twelve products fetched, three already in the cart
        // leave nine, and the first eight of those are kept.
        val cartTitles = cartItems.map { it.product.title }.toSet()
        resultState.value = page.products
            .filter { it.title !in cartTitles }
            .take(8)
    }
}
