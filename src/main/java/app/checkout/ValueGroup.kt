package app.checkout

/**
 * One filter of the catalogue: a spec row's name ([key]) and the values the loaded products give
 * it, as KeywordGroupBuilder builds them from the products' spec rows. The filter sheet reads the
 * key as [name], the lists key their items by [id].
 */
class ValueGroup(@JvmField val key: String, val values: List<String>) {
    val name: String get() = key
    val id: String get() = key
}
