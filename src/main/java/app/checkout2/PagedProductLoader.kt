/*
 * Works as an infinite-scroll loader: collected from a flow of item indexes, it fetches the next
 * catalog page of 24 once an index nears the end of items. It appends the results and advances
 * pageIndex. Shared Compose states supply the sort, query and category filter. loadingState keeps
 * another fetch from starting while one is in progress.
 */
package app.checkout2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.checkout.MarketApi
import app.checkout.AppUtils as StaffUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import ru.dorletro.market.data.CatalogPage
import ru.dorletro.market.data.Product

class PagedProductLoader(
    private val items: SnapshotStateList<Product>,
    scope: CoroutineScope,
    private val catalogPageState: MutableState<CatalogPage?>,
    private val pageState: MutableState<String>,
    private val loadingState: MutableState<Boolean>,
    private val queryFn: (CategoryList?) -> String,
    private val pageIndex: MutableState<Int>,
    private val queryState: MutableState<String?>,
    private val filterState: MutableState<CategoryList?>,
    private val context: Context,
) : FlowCollector<Int> {
    /**
     * Every emitted index is treated as a possible load trigger.
     */
    override suspend fun emit(value: Int) = loadPage(value)

    /**
     * With items.size 24 and total 100, index 22 triggers a load (22 >= 22) but 21 does not.
     * Loading stops once items.size reaches total, and nothing loads while catalogPageState is
     * null, because total is then 0.
     */
    suspend fun loadPage(index: Int) {
        val pageData = catalogPageState.value
        val totalCount = pageData?.total ?: 0
        // Догружаем страницу, когда до конца загруженного списка осталось не больше двух элементов
        if (pageState.value.isBlank() && !loadingState.value && items.size < totalCount && index >= items.size - 2) {
            // This is set before the suspending call, so indexes emitted during the fetch are
            // skipped; it is reset after the attempt whether or not the fetch succeeded.
            loadingState.value = true
            // Any failure becomes null, so pageIndex stays put and the same page is requested on
            // the next trigger.
            val responseFuture = try {
                MarketApi.fetchCatalog(
                    page = pageIndex.value, limit = 24, sort = pageState.value, q = queryState.value.orEmpty(), category = queryFn(filterState.value), isAdmin = false
                )
            } catch (requestException: Throwable) {
                null
            }

            if (responseFuture != null) {
                items.addAll(responseFuture.items)
                val imageUrls = responseFuture.items.map { currentItem ->
                    MarketApi.imageUrl(currentItem.img, true)
                }
                // pageIndex advances only after a successful fetch.
                pageIndex.value += 1
                StaffUtils.showNotifications(context, imageUrls)
            }
            loadingState.value = false
        }
    }
}
