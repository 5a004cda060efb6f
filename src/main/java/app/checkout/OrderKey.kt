/*
 * Result marker wrapping an order code, printed as Order(code=...).
 */
package app.checkout

data class OrderKey(val code: String) : ResultMarker {
    override fun toString(): String = "Order(code=$code)"
}
