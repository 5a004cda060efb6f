package app.checkout

import ru.dorletro.market.data.Product

/**
 * A text hint optionally tied to a product.
 */
data class SearchHint(val text: String, val product: Product?) {
    // A suggestion that stands for a product carries its catalogue key; a plain text one has none.
    val wbId: String? get() = product?.title
}
