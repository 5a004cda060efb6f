/*
 * Adds one product, described by a JSON element, to the cart. It first reports the offer id
 * through MarketApi.markOfferOrdered, then builds a Product from fields read with the supplied
 * reader, sets its cart quantity, and finally calls onAdded. The steps run in that order inside
 * one suspend invoke, so onAdded runs only after both earlier calls have returned.
 */
package app.checkout2

import app.checkout.MarketApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonElement
import ru.dorletro.market.data.Cart
import ru.dorletro.market.data.Product

class AddProductToCartAction(private val fieldReader: (JsonElement?, String) -> String, private val productJson: JsonElement?, private val onAdded: () -> Unit) {
    suspend operator fun CoroutineScope.invoke() {
        MarketApi.markOfferOrdered(this@AddProductToCartAction.fieldReader(this@AddProductToCartAction.productJson, "id"))
        // Fallbacks for unparseable fields: a non-numeric price becomes 0.0, a blank unit becomes
        // "шт", a blank image becomes null, and a qty that is not an integer (for example "2.5")
        // becomes 1.
        val product = Product(
            this@AddProductToCartAction.fieldReader(this@AddProductToCartAction.productJson, "product_name"),
            this@AddProductToCartAction.fieldReader(this@AddProductToCartAction.productJson, "product_spec"), "",
            (this@AddProductToCartAction.fieldReader(this@AddProductToCartAction.productJson, "price").toDoubleOrNull() ?: 0.0),
            this@AddProductToCartAction.fieldReader(this@AddProductToCartAction.productJson, "unit").let { if (it.isBlank()) "шт" else it },
            this@AddProductToCartAction.fieldReader(this@AddProductToCartAction.productJson, "product_img").let { if (it.isBlank()) null else it },
            (this@AddProductToCartAction.fieldReader(this@AddProductToCartAction.productJson, "qty").toIntOrNull() ?: 1),
            allowanceToken = this@AddProductToCartAction.fieldReader(this@AddProductToCartAction.productJson, "allowance_token")
        )
        // qty is read and parsed again with the same fallback, so the cart gets the same number
        // that was passed to Product.
        Cart.changeQuantity((this@AddProductToCartAction.fieldReader(this@AddProductToCartAction.productJson, "qty").toIntOrNull() ?: 1), product)
        this@AddProductToCartAction.onAdded()
    }
}
