/*
 * Suspend block that fetches order templates from MarketApi and writes them into categoriesState.
 * If the call throws, the exception leaves invoke and the state keeps its old value.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.MarketApi
import kotlinx.coroutines.CoroutineScope

class CategoriesLoader(
    val categoriesState: MutableState<List<app.checkout.OrderTemplate>?>
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        categoriesState.value = MarketApi.getOrderTemplates()
    }
}
