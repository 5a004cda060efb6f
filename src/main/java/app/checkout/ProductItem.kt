package app.checkout

import app.checkout.CartItem as CartLine
import ru.dorletro.market.data.Cart as CartStore
import ru.dorletro.market.data.Product

/** Kinds 0 and 1 match a cart line by product title; any other kind hands an int on to CartStore. */
class ProductItem(private val kind: Int, private val product: Product) : (Any?) -> Any {
    /**
     * Casts throw if the value is not a CartLine for kinds 0 and 1, or not an Int otherwise.
     */
    override fun invoke(value: Any?): Any = when (kind) {
        0 -> (value as CartLine).product.title == product.title
        1 -> (value as CartLine).product.title == product.title
        else -> {
            CartStore.setQuantity(value as Int, product)
            Unit
        }
    }
}
