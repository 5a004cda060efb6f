package app.market.ui

import S.Y_2
import X3.l_2
import X3.s_2
import a4.x_2
import app.checkout.ProductCatalog
import ru.dorletro.market.data.Product

internal class ProductSearchSuspend(val queryState: Y_2<String>, val mutableState: Y_2<Product?>, val mutableState2: Y_2<Tab>) {

    /**
     * Does nothing when the query is blank; otherwise the query is always cleared at the end,
     * whether or not a product was found.
     */
    suspend operator fun invoke(scope: x_2) {
        val text = queryState.value
        if (l_2.B(text)) {
            return
        }
        ProductCatalog.ensureLoaded()
        // Look in the cached results first, then ask the catalog.
        val product = ProductCatalog.searchCached(5, text).firstOrNull { s_2.h(it.name, text) }
            ?: ProductCatalog.search(text, 5).firstOrNull { s_2.h(it.name, text) }
        // A match is stored as the selected product; no match switches to the catalog tab.
        if (product != null) {
            mutableState.value = product
        } else {
            mutableState2.value = Tab.Catalog
        }
        queryState.value = ""
    }
}
