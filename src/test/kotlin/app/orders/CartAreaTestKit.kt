package app.orders

import android.os.Looper
import app.checkout.MarketApi
import app.checkout.PriceCalculator
import app.checkout.ProductCatalog
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import ru.dorletro.market.data.Cart
import ru.dorletro.market.data.Favorites
import ru.dorletro.market.data.Product

/** The stand-in's catalogue product with this title ("name · spec"). */
fun standInProduct(title: String): Product = runBlocking { MarketApi.fetchCatalog(limit = 50).items.first { it.title == title } }

/** Empties the cart, the favourites, the catalogue index and the promotions the cart prices by. */
fun resetCartStores() {
    Cart.items.clear()
    Cart.unavailableIds.clear()
    Favorites.favorites.clear()
    // The catalogue index is emptied together with its fetch time.
    ProductCatalog.replaceProducts(emptyList())
    ProductCatalog.lastFetchTime = 0
    PriceCalculator.scope.value = emptyList()
}

/** Reads until [done] holds (a background sync has landed), or gives the last reading. */
fun <T> eventually(read: suspend () -> T, done: (T) -> Boolean): T = runBlocking {
    var value = read()
    repeat(50) {
        if (done(value)) return@runBlocking value
        delay(100)
        shadowOf(Looper.getMainLooper()).idle()
        value = read()
    }
    value
}
