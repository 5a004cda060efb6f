/*
 * A product callback that ignores its argument and does nothing.
 */
package app.checkout2

import ru.dorletro.market.data.Product

object EmptyProductAction : Function1<Product, Unit> {
    override fun invoke(product: Product) = Unit
}
