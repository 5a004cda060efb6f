/*
 * Loads catalog page 1 of 24 items and runs CategoryPagesLoader only after that fetch succeeds.
 */
package app.checkout2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import app.checkout.MarketApi

suspend fun CoroutineScope.LoadPageAction(
    pageState: androidx.compose.runtime.MutableState<ru.dorletro.market.data.CatalogPage?>,
    navigator: app.checkout.CategoryInfoCache,
    context: android.content.Context
) {
    // On failure pageState keeps its old value.
    val page = runCatching { MarketApi.fetchCatalog(page = 1, perPage = 24) }.getOrNull()
    if (page != null) {
        pageState.value = page
        // Suspends until all children launched in this block finish.
        coroutineScope {
            CategoryPagesLoader(page, navigator, context)
        }
    }
}
