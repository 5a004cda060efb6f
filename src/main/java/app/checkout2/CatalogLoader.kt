package app.checkout2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.checkout.AppUtils
import app.checkout.MarketApi
import app.checkout.SwitchFunction1
import kotlinx.coroutines.flow.FlowCollector
import ru.dorletro.market.data.CatalogPage
import ru.dorletro.market.data.Product

/**
 * The catalogue's first page for each (query, category, sort) it is handed, as AuthStateAction
 * kind 1 reads them: the stored page stands in at once where there is one, then the server's page
 * replaces the list and the next page to load is 2. A failed request keeps what is shown and puts
 * a message in [error] (null once a page loaded).
 */
class CatalogLoader(
    private val items: SnapshotStateList<Product>,
    private val context: Context,
    private val error: MutableState<String?>,
    private val page: MutableState<CatalogPage?>,
    private val nextPage: MutableState<Int>,
) : FlowCollector<Any?> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) = loadCatalogPage(value as Triple<String, String, CategoryList>?)

    suspend fun loadCatalogPage(request: Triple<String, String, CategoryList>?) {
        val (query, category, sort) = request ?: return
        val sortKey = SwitchFunction1(26)(sort) as String
        // Only the plain first page of a category is stored under a key this can read back.
        if (query.isBlank() && sortKey.isBlank()) MarketApi.cachedCatalog(category)?.let { show(it) }
        val fresh = try {
            MarketApi.fetchCatalog(limit = 24, q = query, category = category, isAdmin = false, sort = sortKey)
        } catch (e: Throwable) {
            error.value = MarketApi.describeError("каталогу", e)
            return
        }
        show(fresh)
        error.value = null
        AppUtils.showNotifications(context, fresh.items.map { MarketApi.imageUrl(it.img, true) })
    }

    private fun show(loaded: CatalogPage) {
        items.clear()
        items.addAll(loaded.items)
        page.value = loaded
        nextPage.value = 2
    }
}
