package app.checkout

import kotlinx.coroutines.CoroutineScope
import ru.dorletro.market.data.Cart

// Hands the current cart items to MarketApi.updateCart.
internal val syncCoroutine: suspend CoroutineScope.() -> Unit = {
    MarketApi.updateCart(Cart.items.toList())
}
