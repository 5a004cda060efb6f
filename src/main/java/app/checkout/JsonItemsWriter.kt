/*
 * Fills a JSON array builder from a list, as a function value, and the mode picks both the element
 * type and the fields. Modes 0 and 1 write one object per cart line, with mode 1 adding category,
 * unit and image. Any other mode reads the list as addresses.
 */
package app.checkout

import app.address.AddressEntry
import app.lists.CartLineList
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.put
import ru.dorletro.market.data.Address

class JsonItemsWriter(
    val items: CartLineList,
    val mode: Int
) : (JsonArrayBuilder) -> Unit {
    override fun invoke(builder: JsonArrayBuilder) {
        when (mode) {
            0 -> {
                // The casts are unchecked, so elements of another type throw ClassCastException
                // only when read.
                for (item in items as Iterable<CartItem>) {
                    builder.addJsonObject {
                        put("key", item.product.title)
                        put("name", item.product.name)
                        put("spec", item.product.spec)
                        put("qty", item.qty)
                        put("price", item.product.price)
                    }
                }
            }
            1 -> {
                for (item in items as Iterable<CartItem>) {
                    builder.addJsonObject {
                        put("key", item.product.title)
                        put("name", item.product.name)
                        put("spec", item.product.spec)
                        put("category", item.product.category)
                        put("unit", item.product.unit)
                        // A missing image is written as an empty string, not omitted.
                        put("img", item.product.img.orEmpty())
                        put("price", item.product.price)
                        put("qty", item.qty)
                    }
                }
            }
            else -> {
                for (address in items as Iterable<Address>) {
                    // AddressEntry, built with mode 3, supplies each address object's fields.
                    builder.addJsonObject(AddressEntry(3, address))
                }
            }
        }
    }
}
