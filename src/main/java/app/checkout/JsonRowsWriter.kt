/*
 * Writes each cart line as a JSON object into an array builder, as a function value. Mode 0 writes
 * key, name, category, current price and quantity. Any other mode writes name, spec, category,
 * quantity, price and unit, plus the allowance token when it is not blank.
 */
package app.checkout

import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.put

class JsonRowsWriter(
    val mode: Int,
    val items: ArrayList<CartItem>
) : (JsonArrayBuilder) -> Unit {
    override fun invoke(builder: JsonArrayBuilder) {
        when (mode) {
            0 -> {
                for (item in items) {
                    builder.addJsonObject {
                        put("key", item.product.title)
                        put("name", item.product.name)
                        put("category", item.product.category)
                        // Only mode 0 sends currentPrice; the other mode sends price.
                        put("price", item.product.currentPrice)
                        put("qty", item.qty)
                    }
                }
            }
            else -> {
                // Objects in this mode carry no key field, unlike mode 0.
                for (item in items) {
                    builder.addJsonObject {
                        put("name", item.product.name)
                        put("spec", item.product.spec)
                        put("category", item.product.category)
                        put("qty", item.qty)
                        put("price", item.product.price)
                        put("unit", item.product.unit)
                        val t = item.product.allowanceToken
                        // The token is only sent when it has content
                        if (!t.isBlank()) put("allowance_token", t)
                    }
                }
            }
        }
    }
}
