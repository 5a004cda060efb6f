package app.checkout

/**
 * Подписи характеристик товара.
 */
val CartScreen_SPEC_KEYS: List<String> = listOf(
    "Цвет",
    "Плотность",
    "Размер ячейки",
    "Высота ребра",
    "Толщина",
    "Ширина рулона",
    "Длина в рулоне",
    "Материал",
    "Тип",
)

/** Первое числовое значение из строки спека. */
internal fun CartScreen_parseNumber(raw: String): Double? =
    "-?\\d+(?:\\.\\d+)?".toRegex().find(raw.replace(',', '.'))?.value?.toDoubleOrNull()

/** Значения спека через разделитель " / ". */
internal fun CartScreen_splitSpecValues(raw: String): List<String> =
    raw.replace(Regex("\\s+"), " ")
        .split(" / ")
        .map { it.trim() }
        .filter { it.isNotEmpty() }

/** The spec helpers as the catalogue's filters call them. */
object ProductSpecParser {
    /** A spec value split into its " / "-separated values. */
    fun splitSlashList(raw: String): List<String> = CartScreen_splitSpecValues(raw)

    /** The order of a filter's values: numbers ascending, the rest last (ProductComparator mode 2). */
    val lock: Comparator<String> = Comparator { a, b -> app.checkout2.ProductComparator(2).compare(a, b) }
}
