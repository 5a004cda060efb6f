package app.checkout2

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import app.checkout.PriceCalculator
import app.checkout.ValueGroup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.dorletro.market.data.Product
import ru.dorletro.market.data.Promo

/** The catalogue's filter groups, the filtering and the price order. */
class CatalogRulesTest {
    @After fun noPromos() {
        // PriceCalculator.scope is shared. A promo left in it would change the prices in other
        // tests.
        PriceCalculator.scope.value = emptyList()
    }

    /**
     * Each spec row is a two-item list of key and value.
     */
    private fun product(name: String, price: Double = 100.0, category: String = "Тенты", vararg specs: Pair<String, String>) =
        Product(name = name, price = price, category = category, specs = specs.map { listOf(it.first, it.second) })

    /**
     * associate keeps the builder's order, so the key order checked below is the builder's own.
     */
    @Suppress("UNCHECKED_CAST")
    private fun groups(vararg products: Product) =
        (KeywordGroupBuilder(mutableStateListOf(*products), 0)() as List<ValueGroup>).associate { it.key to it.values }

    @Test
    fun filterGroupsComeFromTheSpecRows() {
        val groups = groups(
            product("a", 1.0, "Тенты", "Ширина" to "10", "Цвет" to "синий / зелёный", "Цвет" to "синий", "Сорт" to "1"),
            product("b", 1.0, "Тенты", " Ширина " to "2", "Цвет" to "синий", "" to "пусто", "Сорт" to "1"),
            product("c", 1.0, "Тенты", "Ширина" to "4", "Вес" to "5 кг"),
        )
        // Keys are trimmed and sorted; a slash-separated value counts as several; numbers go in
        // numeric order; a key with a single value (Сорт, Вес) or a blank key gives no filter.
        assertEquals(mapOf("Ширина" to listOf("2", "4", "10"), "Цвет" to listOf("синий", "зелёный")), groups)
        assertEquals(listOf("Цвет", "Ширина"), groups.keys.toList())

        // A key with more distinct values than the cap (12, or 60% of the products) is no filter.
        val many = (1..13).map { product("p$it", 1.0, "Тенты", "Артикул" to "$it", "Цвет" to if (it % 2 == 0) "синий" else "зелёный") }
        // Артикул has 13 values: over 12 and over 60% of 13 (7.8), so it drops. Цвет has two and
        // stays.
        assertEquals(setOf("Цвет"), groups(*many.toTypedArray()).keys)
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun filtersNarrowByEveryGroupAndTheSortOrdersByTheCurrentPrice() {
        val blue = product("синий", 900.0, "Тенты", "Цвет" to "синий", "Плотность" to "120")
        val green = product("зелёный", 700.0, "Тенты", "Цвет" to "зелёный / синий", "Плотность" to "90")
        val red = product("красный", 1000.0, "Геотекстиль", "Цвет" to "красный", "Плотность" to "120")
        val items = mutableStateListOf(red, blue, green)
        val selections = mutableStateMapOf<String, Set<String>>()
        val sort = mutableStateOf(CategoryList.Default)
        fun shown() = (UiActionHandler(selections, items, sort, 0)() as List<Product>).map { it.name }

        // With no choice made and the Default sort, items keep their list order.
        assertEquals(listOf("красный", "синий", "зелёный"), shown())
        // Within a group any chosen value will do; every group with a choice must match.
        selections["Цвет"] = setOf("синий")
        assertEquals(listOf("синий", "зелёный"), shown())
        selections["Плотность"] = setOf("120")
        assertEquals(listOf("синий"), shown())
        // A group whose last value was taken off narrows nothing.
        selections["Плотность"] = emptySet()
        assertEquals(listOf("синий", "зелёный"), shown())

        // A promo on the red one's category makes it the cheapest: the order is by the price paid.
        selections.clear()
        PriceCalculator.scope.value = listOf(Promo(code = "GEO", discountValue = 50.0, category = "Геотекстиль"))
        sort.value = CategoryList.Cheap
        // Sorting uses the promo price. The discount takes red below green's 700, while blue stays
        // at 900.
        assertEquals(listOf("красный", "зелёный", "синий"), shown())
        sort.value = CategoryList.Expensive
        assertEquals(listOf("синий", "зелёный", "красный"), shown())
    }
}
