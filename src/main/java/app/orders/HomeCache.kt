package app.orders

import androidx.compose.runtime.mutableStateListOf
import ru.dorletro.market.data.CatalogPage
import ru.dorletro.market.data.Product
import ru.dorletro.market.data.Promo

/**
 * What the home feed showed last and where it was scrolled to, kept for the life of the process,
 * so coming back to Home shows it at once and at the same place.
 */
object HomeCache {
    var page: CatalogPage? = null
    var promo: Promo? = null

    // Every product the feed has loaded so far, page after page.
    val items = mutableStateListOf<Product>()

    var firstVisibleItemIndex = 0
    var firstVisibleItemScrollOffset = 0
}
