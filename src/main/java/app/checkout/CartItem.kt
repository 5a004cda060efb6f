/*
 * A cart line holding a product and its quantity, compared by value.
 */
package app.checkout

import ru.dorletro.market.data.Product

class CartItem(val qty: Int, val product: Product) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CartItem) return false
        if (product != other.product) return false
        if (qty != other.qty) return false
        return true
    }

    /**
     * Hashes the same two fields that equals compares, so equal items share a hash.
     */
    override fun hashCode(): Int {
        var result = product.hashCode()
        result = 31 * result + qty.hashCode()
        return result
    }

    override fun toString(): String {
        return "CartItem(product=" + product + ", qty=" + qty + ")"
    }
}
