package app.checkout

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.dorletro.market.data.Product

/** The local search index: fuzzy words, exact numbers and how suggestions are grouped. */
class SearchRulesTest {
    /**
     * The specs use a comma decimal (1,5) and plain whole numbers. The number tests rely on
     * exactly these.
     */
    private val membrane = Product("Геомембрана HDPE", "6 x 50 м · 1,5 мм", "Геомембрана", 74000.0, img = "img/hdpe-15.jpg")
    private val thinMembrane = Product("Геомембрана HDPE", "6 x 50 м · 1 мм", "Геомембрана", 52000.0)
    private val grid = Product("Геосетка дорожная", "5 x 50 м · 50 кН/м", "Геосетка", 18500.0, hit = true)
    private val film = Product("Пленка полиэтиленовая", "3 x 100 м · 150 мкм", "Пленка", 3900.0)

    /**
     * At most 10 results, compared by title.
     */
    private fun titles(query: String) = ProductCatalog.search(10, query).map { it.title }

    /**
     * The index is shared, so emptying it keeps one test's products out of the next.
     */
    @After fun emptyTheIndex() = ProductCatalog.replaceProducts(emptyList())

    @Test
    fun aWordOfFiveLettersOrMoreMatchesWithOneEditAndNoMore() {
        ProductCatalog.replaceProducts(listOf(membrane, grid, film))
        assertEquals(listOf(membrane.title), titles("гемембрана")) // a letter left out
        assertEquals(listOf(membrane.title), titles("геомембранна")) // one too many
        assertEquals(listOf(membrane.title), titles("геомемброна")) // one changed
        assertEquals(emptyList<String>(), titles("гемомбрана")) // two changed
        assertEquals(emptyList<String>(), titles("плне")) // shorter words only match as they are written
        // Case and ё against е make no difference, and полиэтилен still finds полиэтиленовая.
        assertEquals(listOf(film.title), titles("ПЛЁНКА полиэтилен"))
    }

    @Test
    fun numbersMatchOnlyAWholeEqualNumber() {
        ProductCatalog.replaceProducts(listOf(membrane, thinMembrane, grid, film))
        // 1.5 and 1,5 are the same number. It picks the 1,5 mm sheet and not the 1 mm one.
        assertEquals(listOf(membrane.title), titles("мембрана 1.5"))
        assertEquals(listOf(membrane.title), titles("мембрана 1,5"))
        // 50 is in the grid's and the membranes' sizes, but not the film's 150.
        assertEquals(setOf(membrane.title, thinMembrane.title, grid.title), titles("50").toSet())
        assertEquals(emptyList<String>(), titles("5.0 мм"))
    }

    @Test
    fun suggestionsGiveCategoriesThenNamesThenProductsOnceEach() {
        ProductCatalog.replaceProducts(listOf(membrane, thinMembrane, grid, film))
        val hints = ProductCatalog.searchPages("геомембрана", null, 10)
        // Both membranes share a name, so it is offered once, while each product title still gets
        // its own row.
        assertEquals(listOf("Геомембрана", "Геомембрана HDPE", membrane.title, thinMembrane.title), hints.map { it.text })
        // Only the product rows stand for a product.
        assertEquals(listOf(null, null, membrane.title, thinMembrane.title), hints.map { it.wbId })
        // A name that reads as its category is offered once, as the category.
        val tent = Product("ТЕНТЫ", "", "Тенты", 690.0)
        ProductCatalog.replaceProducts(listOf(tent))
        assertEquals(listOf("Тенты" to null), ProductCatalog.searchPages("тенты", null, 10).map { it.text to it.wbId })
        // A query of only spaces and punctuation gives no hints.
        assertEquals(emptyList<Any>(), ProductCatalog.searchPages(" ,. ", null, 10))
    }
}
