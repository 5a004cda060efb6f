package app.checkout

/**
 * A named group of catalog categories, kept in the given order.
 */
data class CatalogGroup(
    val title: String,
    val categories: List<Category>
) {
    // CategoryListScreen looks a group up by its title and lists its categories by these names.
    val name: String get() = title
    val subcategories: List<Category> get() = categories
}

/** A catalogue category, by its name as the server spells it. */
typealias Category = String
