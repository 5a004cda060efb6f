package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.ProductCatalog
import app.checkout.SearchHint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import ru.dorletro.market.data.Product

/**
 * Clears both lists on a blank query; otherwise waits briefly, searches off the main thread, then
 * falls back to a 40-item catalog page when the search finds nothing.
 */
suspend fun loadProducts(
    query: MutableState<String>,
    suggestions: MutableState<List<SearchHint>>,
    products: MutableState<List<Product>>,
) {
    if (query.value.isBlank()) {
        suggestions.value = emptyList()
        products.value = emptyList()
        return
    }

    // Lets the caller's coroutine be cancelled before any search work starts if the query changes
    // again within 70 ms.
    delay(70)
    val recoveredProducts = withContext(Dispatchers.IO) {
        findProducts(query)
    }

    products.value = recoveredProducts
    // Hints are built from the products just found and capped at 10.
    suggestions.value = ProductCatalog.searchPages(query.value, recoveredProducts, 10)

    // Nothing found in the first pass: ask the catalog for a wider result set.
    if (recoveredProducts.isEmpty()) {
        val fallbackProducts = ProductCatalog.loadPage(query.value, 40)
        products.value = fallbackProducts
        suggestions.value = ProductCatalog.searchPages(query.value, fallbackProducts, 10)
    }
}

// The first pass of a search: the local index alone, as many as the server's page would bring.
fun findProducts(query: MutableState<String>): List<Product> = ProductCatalog.searchLocal(query.value, 40)
