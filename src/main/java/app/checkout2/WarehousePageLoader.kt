/*
 * Fetches the warehouse order page and dashboard counts for managers, then writes the items, the
 * error and the cache into Compose state.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.DashboardLoader
import app.checkout.MarketApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.dorletro.market.data.WarehouseOrder
import ru.dorletro.market.data.items

internal class WarehousePageLoader(
    private val warehouseName: String,
    private val isManager: MutableState<Boolean>,
    private val loadingState: MutableState<Boolean>,
    private val itemsState: MutableState<List<WarehouseOrder>>,
    private val errorState: MutableState<String>,
    private val cacheState: MutableState<Map<String, Int>>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        if (!isManager.value) return
        // After the initial load only the warehouse and summary tabs are refreshed.
        if (!loadingState.value) {
            // loadingState stays true until a run finishes, so before that any tab name passes
            // this check.
            val active = warehouseName in listOf("Склад", "Сводка")
            if (!active) return
        }

        val (page, err) = MarketApi.getWarehouse()
        // Items and error are both written from the result, so a page with an error still replaces
        // the list with its items.
        itemsState.value = page.items
        errorState.value = err
        // DashboardLoader runs on the IO dispatcher, and its map replaces the cache wholesale.
        cacheState.value = withContext(Dispatchers.IO) { DashboardLoader().invoke(this) }
        loadingState.value = false
    }
}
