/*
 * Value holding a template's id, name, items and three integer counts.
 */
package app.checkout

data class OrderTemplate(
    val id: String,
    val name: String,
    val items: List<OrderTemplateItem>,
    val usedCount: Int,
    val priceChanged: Int,
    val missing: Int
)
