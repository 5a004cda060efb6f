package app.checkout2

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.checkout.ProductCatalog
import app.checkout.ProductImages
import app.checkout.AppUtils as StaffUtils
import ru.dorletro.market.data.Product

suspend fun productSearchCoroutine(context: Context, searchQueryState: MutableState<String>, searchResultsState: MutableState<List<Product>>, popularProductsState: MutableState<List<Product>>, loadingCatalogState: MutableState<Boolean>, errorState: MutableState<String?>) {
  // A blank query clears both lists and returns early, leaving the loading and error states
  // unchanged.
  if(searchQueryState.value.isBlank()) {
    searchResultsState.value = emptyList()
    popularProductsState.value = emptyList()
    return
  }
  // The search waits 70 ms before querying the local catalog.
  delay(70)
  // The local search runs on the IO dispatcher and is capped at 120 results.
  var results = withContext(Dispatchers.IO) {
    ProductCatalog.searchLocal(searchQueryState.value, 120)
  }
  // applied once for the local results and again after the remote fallback
  val publish = {
    searchResultsState.value = results
    loadingCatalogState.value = results.isEmpty()
    errorState.value = null
  }
  // The lambda reads the var results, so the second call publishes the remote page. Loading stays
  // true while the remote fallback runs.
  publish()
  if(results.isEmpty()) {
    // The remote fallback fetches a page of 40 and runs only when the local search found nothing.
    results = ProductCatalog.loadPage(searchQueryState.value, 40)
    publish()
    loadingCatalogState.value = false
  }
  // Only the first 12 published results are passed on, as image URLs built with the true flag.
  StaffUtils.showNotifications(context, searchResultsState.value.take(12).map { ProductImages.imageUrl(it.img, true) })
}
