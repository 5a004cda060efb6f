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
