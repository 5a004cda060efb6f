package app.checkout2

/**
 * The catalogue's sort options, in the order the sort chips show them. The ordinal is what the
 * code reads: 1 asks the server for "cheap" and orders by ProductComparator(0), 2 for "expensive"
 * and ProductComparator(1); 0 keeps the server's order.
 */
enum class CategoryList(val title: String) {
    Default("По умолчанию"),
    Cheap("Сначала дешевле"),
    Expensive("Сначала дороже");

    companion object {
        /** All options, for the chips. */
        val items: List<CategoryList> get() = entries
    }
}
