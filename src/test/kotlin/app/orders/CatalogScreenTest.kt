package app.orders

import android.view.View
import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import app.mainComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import app.checkout.AppUtils
import app.checkout.FileStorage
import app.checkout.PriceCalculator
import app.checkout.ProductCatalog
import app.showScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.Item
import stubs.ShopServer
import java.net.URLEncoder

/** The catalogue as MainScreenContent shows it for a category, against the stand-in shop server. */
@RunWith(RobolectricTestRunner::class)
class CatalogScreenTest {
    @get:Rule val rule = mainComposeRule()
    private val server = ShopServer().start(0)
    private val opened = mutableListOf<String>()
    private var activity: ComponentActivity? = null
    /**
     * The category as it appears URL-encoded in the request query, for matching cache keys.
     */
    private val geotextile = URLEncoder.encode("Геотекстиль", "UTF-8")

    @Before fun pointAtTheStandIn() {
        System.setProperty("dorletro.shop.url", server.baseUrl)
        reset()
        // 27 more rolls make the category 30 products long: a page of 24 and one of 6.
        for (density in 100..360 step 10) {
            server.items += Item(
                "Геотекстиль иглопробивной", "2 x 50 м · $density г/м²", "Геотекстиль", 1000.0 + density * 10, "рулон", 10, "img/dornit-200.jpg",
                specs = listOf("Плотность" to "$density г/м²", "Материал" to if (density % 20 == 0) "полипропилен" else "полиэфир"),
            )
        }
    }

    @After fun tearDown() {
        // Swaps in a bare View so the screen leaves composition before the server stops.
        activity?.setContentView(View(activity))
        server.stop()
        System.clearProperty("dorletro.shop.url")
        reset()
        rule.waitForIdle()
    }

    private fun reset() {
        AppUtils.token = null
        // requested() reads this cache's keys, so clearing it leaves only this test's requests.
        FileStorage.memoryCache.clear()
        PriceCalculator.scope.value = emptyList()
        ProductCatalog.replaceProducts(emptyList())
        // Drops any grid position kept from an earlier test.
        CatalogScroll.list = null
    }

    private fun waitForText(text: String) =
        rule.waitShown { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /**
     * A request is known by its exact cache key, so the order of the query parameters matters.
     */
    private fun requested(query: String) = FileStorage.memoryCache.keys.any { it == "/api/catalog?$query" }

    /**
     * The grid is the node that scrolls to an index along a vertical axis. This picks it out from
     * any other scrollable list.
     */
    private val grid get() = rule.onNode(hasScrollToIndexAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))

    private fun position(text: String) = rule.onNodeWithText(text, substring = true).fetchSemanticsNode().positionInRoot

    @Test
    fun aCategoryPagesFiltersAndSorts() {
        activity = showScreen {
            CatalogScreen("", "Геотекстиль", { opened += it.title }, { opened += "categories" }, { opened += "favorites" }, null)
        }
        // The first page: the category's title and its whole count, 24 of the 30 loaded.
        waitForText("ГЕОТЕКСТИЛЬ")
        waitForText("30 товаров")
        assertTrue(requested("page=1&limit=24&category=$geotextile"))
        // The second page is only fetched once the grid nears the end.
        assertFalse(requested("page=2&limit=24&category=$geotextile"))

        // Scrolling towards the end brings the second page.
        grid.performScrollToIndex(24)
        rule.waitShown { requested("page=2&limit=24&category=$geotextile") }
        grid.performScrollToNode(hasText("360 г/м²", substring = true))
        grid.performScrollToNode(hasText("Показаны все 30 товаров"))

        // A filter from the products' spec rows: only the polyester rolls stay.
        rule.onNodeWithText("Фильтры").performClick()
        // Polypropylene goes to the densities divisible by 20 (100, 120 … 360): 14 of the 30
        // products counted. Polyester goes to the other 13, hence "Показать 13 позиций".
        rule.onNodeWithText("полиэфир").performClick()
        rule.onNodeWithText("Показать 13 позиций").performClick()
        grid.performScrollToIndex(0)
        waitForText("110 г/м²")
        // 100 g/m² is a polypropylene roll, so it is filtered out.
        assertEquals(0, rule.onAllNodesWithText("100 г/м²", substring = true).fetchSemanticsNodes().size)
        rule.onNodeWithText("Фильтры · 1").assertExists()

        // Dearest first: the server's page comes sorted and the grid keeps that order.
        rule.onNodeWithText("Сначала дороже").performClick()
        rule.waitShown { requested("page=1&limit=24&sort=expensive&category=$geotextile") }
        waitForText("350 г/м²")
        val dearest = position("350 г/м²")
        val next = position("330 г/м²")
        // Grid order is row by row: the dearer card is in an earlier row, or in the same row and
        // further left.
        assertTrue(dearest.y < next.y || dearest.y == next.y && dearest.x < next.x)

        rule.onNodeWithText("350 г/м²", substring = true).performClick()
        // runOnIdle makes sure the click's callback has run before [opened] is read.
        rule.runOnIdle { assertEquals(listOf("Геотекстиль иглопробивной · 2 x 50 м · 350 г/м²"), opened) }
    }

    @Test
    fun theGridOpensWhereItStoodWhenAProductIsClosed() {
        val product = mutableStateOf<String?>(null)
        activity = showScreen {
            // Showing a Text in place of the catalogue takes CatalogScreen out of composition, so
            // its position has to survive outside the screen.
            product.value?.let { Text(it) } ?: CatalogScreen("", "Геотекстиль", { product.value = it.title }, {}, {}, null)
        }
        waitForText("30 товаров")
        grid.performScrollToNode(hasText("250 г/м²", substring = true))
        rule.onNodeWithText("250 г/м²", substring = true).performClick()
        waitForText("2 x 50 м · 250 г/м²")
        rule.runOnIdle { product.value = null }
        // Back on the grid, it stands at that product again, with the header scrolled away.
        waitForText("250 г/м²")
        // The count sits in the header, so its absence shows the grid did not reopen at the top.
        assertEquals(0, rule.onAllNodesWithText("30 товаров", substring = true).fetchSemanticsNodes().size)
    }

    @Test
    fun aSearchPagesPastItsFirst24() {
        // 26 more tarps make 28 hits for "тент", as a search from the home feed shows them.
        for (n in 1..26) server.items += Item("Тент усиленный", "№$n", "Тенты", 500.0 + n, "шт", 5, "img/tent-3x5.jpg")
        activity = showScreen { CatalogScreen("тент", "", {}, {}, {}, {}) }
        waitForText("28 товаров")
        grid.performScrollToIndex(24)
        rule.waitShown { requested("page=2&limit=24&q=" + URLEncoder.encode("тент", "UTF-8")) }
        grid.performScrollToNode(hasText("№26", substring = true))
        grid.performScrollToNode(hasText("Показаны все 28 товаров"))
    }
}
