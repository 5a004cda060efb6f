/*
 * Fetches the catalog group for the product's search key into a shared Compose state, then passes
 * that list's image URLs to the notification helper.
 */
package app.checkout2

import app.checkout.MarketApi
import app.checkout.AppUtils as StaffUtils

class LoadProductsCoroutine(
    private val product: ru.dorletro.market.data.Product,
    private val context: android.content.Context,
    private val productsState: androidx.compose.runtime.MutableState<List<ru.dorletro.market.data.Product>>,
) {
    suspend operator fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        productsState.value = MarketApi.getCatalogGroup(product.searchKey)
        val pool = productsState.value
        // Every product contributes a URL built with true, and the first six contribute another
        // built with false, so 10 products give 16 URLs and 3 products give 6.
        StaffUtils.showNotifications(context, pool.map { MarketApi.imageUrl(it.img, true) } + pool.take(6).map { MarketApi.imageUrl(it.img, false) })
    }
}
