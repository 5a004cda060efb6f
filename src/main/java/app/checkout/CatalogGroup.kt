package app.checkout

/**
 * A named group of catalog categories, kept in the given order.
 */
data class CatalogGroup(
    val title: String,
    val categories: List<Category>
)
