/*
 * Appends catalog pages to a Compose snapshot list, requesting the page number in pageState with
 * size 24 plus the current query, category and filter text. Afterwards it waits on the grid's
 * scroll state.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.checkout.MarketApi
import app.orders.Threshold
import kotlinx.coroutines.flow.first
import ru.dorletro.market.data.Product

suspend fun LoadCatalogPages(
    products: SnapshotStateList<Product>,
    fetchPage: (CatalogFilter) -> String,
    pageState: MutableState<Int>,
    queryState: MutableState<String>,
    categoryState: MutableState<String>,
    filterState: MutableState<CatalogFilter>,
    gridState: E.x_2
) {
    var attempts = 0
    // load at most 8 pages in a row, until the list is long enough
    while (products.size <= Threshold.maxItems && attempts < 8) {
        // Any exception from fetchPage or fetchCatalog becomes null and ends loading without
        // advancing pageState.
        val page = runCatching {
            MarketApi.fetchCatalog(pageState.value, 24, queryState.value, categoryState.value, fetchPage(filterState.value))
        }.getOrNull() ?: break
        val newProducts = page.products
        if (newProducts.isEmpty()) break
        // Ids are rebuilt from the current list each round, so products already loaded are
        // skipped. A page of 24 known items adds nothing but still advances the page and uses one
        // attempt.
        val knownIds = products.map { it.id }.toHashSet()
        products.addAll(newProducts.filter { !knownIds.contains(it.id) })
        pageState.value = pageState.value + 1
        attempts++
    }
    // The function returns only once the snapshot flow built from gridState emits a value passing
    // ScrollCheck.
    snapshotFlow(ScrollPosition(gridState, 1)).first(ScrollCheck(2, null))
}
