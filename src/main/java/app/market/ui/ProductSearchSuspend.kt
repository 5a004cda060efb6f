package app.market.ui

import androidx.compose.runtime.MutableState as Y_2
import kotlinx.coroutines.CoroutineScope as x_2
import app.checkout.ProductCatalog
import ru.dorletro.market.data.Product

internal class ProductSearchSuspend(val queryState: Y_2<String>, val mutableState: Y_2<Product?>, val mutableState2: Y_2<Tab>) {

    /**
     * Does nothing when the query is blank; otherwise the query is always cleared at the end,
     * whether or not a product was found.
     */
    suspend operator fun invoke(scope: x_2) {
        val text = queryState.value
        if (text.isBlank()) {
            return
        }
        ProductCatalog.ensureLoaded()
        // Look in the cached results first, then ask the catalog. A title (name · spec, as Share
        // builds it) picks that variant; a bare name the first of its variants.
        val product = ProductCatalog.search(5, text).firstOrNull { it.title.equals(text, true) || it.name.equals(text, true) }
            ?: ProductCatalog.loadPage(text, 5).firstOrNull { it.title.equals(text, true) || it.name.equals(text, true) }
        // A match is stored as the selected product; no match switches to the catalog tab.
        if (product != null) {
            mutableState.value = product
        } else {
            mutableState2.value = Tab.Catalog
        }
        queryState.value = ""
    }
}
