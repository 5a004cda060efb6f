package app.checkout

import ru.dorletro.market.data.Product

/**
 * A text hint optionally tied to a product.
 */
data class SearchHint(val text: String, val product: Product?)
