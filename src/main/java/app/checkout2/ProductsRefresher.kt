/*
 * Reloads pending products and reports the outcome through two states: the list is replaced only
 * on success, and the error text is always updated.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.MarketApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.dorletro.market.data.Product

/** Обновляет список; при ошибке оставляет прежний список и выставляет сообщение. */
class ProductsRefresher(
    private val productsState: MutableState<List<Product>>,
    private val errorState: MutableState<String>,
) {
    suspend fun refresh() {
        val (products, error) = withContext(Dispatchers.IO) { MarketApi.loadPendingProducts() }
        // A blank error counts as success. Otherwise the previous list stays and only the message
        // changes.
        if (error.isBlank()) {
            productsState.value = products
        }
        errorState.value = if (error.isBlank()) "" else "Не удалось обновить: $error"
    }
}
