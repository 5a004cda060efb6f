/*
 * Adds the rest of a catalog section to products, either from the bundled ProductCatalog or by
 * paging MarketApi.fetchCatalog. isRunning blocks overlapping runs and is reset on both normal
 * exits. startPage carries the next page to fetch from one call to the next. Items are merged by
 * title, so a product whose title is already present is skipped.
 */
package app.checkout2

import android.content.Context
import app.checkout.MarketApi
import app.checkout.ProductCatalog
import app.checkout.AppUtils as StaffUtils
import ru.dorletro.market.data.CatalogPage
import ru.dorletro.market.data.Product
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

class FullSectionLoader(
    private val products: MutableList<Product>,
    private val context: Context,
    private val canLoad: State<Boolean>,
    private val isLoading: State<Boolean>,
    private val isRunning: MutableState<Boolean>,
    private val query: MutableState<String>,
    private val category: MutableState<String>,
    private val pageInfo: MutableState<CatalogPage?>,
    private val startPage: MutableState<Int>,
    private val sortKey: (CategoryList) -> String,
    private val sort: MutableState<CategoryList>
) {
    suspend operator fun invoke() {
        // Does nothing unless loading is allowed and neither this run nor another load is in
        // progress.
        if (!canLoad.value || isLoading.value || isRunning.value) return
        isRunning.value = true
        val page = startPage.value
        // Without a search query the bundled catalog may already cover the expected total
        val localMatches = if (query.value.isBlank()) {
            val selectedCategory = category.value
            if (selectedCategory.isBlank()) ProductCatalog.products
            else ProductCatalog.products.filter { it.category.contains(selectedCategory) }
        } else {
            emptyList()
        }
        // A null page info counts as a total of 0, so any non-empty local list is used. With a
        // total of 150, 180 local items are merged and no request is made.
        if (localMatches.size >= (pageInfo.value?.total ?: 0) && localMatches.isNotEmpty()) {
            val existing = products.map { it.title }.toHashSet()
            products.addAll(localMatches.filter { it.title !in existing })
            isRunning.value = false
            return
        }
        val loaded = mutableListOf<Product>()
        var currentPage = page
        // Fetch pages until the expected total is reached, a request fails or a page comes back empty
        while (products.size + loaded.size < (pageInfo.value?.total ?: 0)) {
            val result = runCatching {
                MarketApi.fetchCatalog(
                    page = currentPage,
                    limit = 200,
                    q = query.value,
                    category = category.value,
                    isAdmin = false,
                    sort = sortKey(sort.value)
                )
            }.getOrNull()
            // runCatching turns a thrown request into null, which ends the loop like an empty page
            // and keeps the pages already loaded.
            if (result == null || result.items.isEmpty()) break
            loaded.addAll(result.items)
            currentPage++
        }
        if (loaded.isNotEmpty()) {
            val existing = products.map { it.title }.toHashSet()
            products.addAll(loaded.filter { it.title !in existing })
            startPage.value = currentPage
            StaffUtils.showNotifications(context, loaded.take(24).map { MarketApi.imageUrl(it.img, true) })
        }
        isRunning.value = false
    }
}
