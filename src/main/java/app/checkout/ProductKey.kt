/*
 * Result marker wrapping a product key, exposed through @JvmField.
 */
package app.checkout

data class ProductKey(@JvmField val key: String) : ResultMarker {
    override fun toString(): String = "Product(key=$key)"
}
