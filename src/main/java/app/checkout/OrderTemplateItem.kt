/*
 * Value for one template line: key, name, spec, quantity, price.
 */
package app.checkout

data class OrderTemplateItem(
    val key: String,
    val name: String,
    val spec: String,
    val qty: Int,
    val price: Double
)
