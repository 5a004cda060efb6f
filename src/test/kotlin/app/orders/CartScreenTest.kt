package app.orders

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import app.mainComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso
import app.checkout.MarketApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.dorletro.market.data.Cart
import stubs.ShopServer

/** The cart tab as MainScreenContent shows it, for a signed-in customer of the stand-in shop. */
@RunWith(RobolectricTestRunner::class)
class CartScreenTest {
    @get:Rule val rule = mainComposeRule()
    private lateinit var server: ShopServer
    private val opened = mutableListOf<String>()

    @Before fun setUp() {
        server = startStandIn()
        resetCartStores()
    }

    @After fun tearDown() {
        resetCartStores()
        rule.endTest(server)
    }

    // The selection boxes: clickable, with neither a word nor a description (the first is "select all").
    private val selectionBox = hasClickAction() and !hasText("", substring = true) and !hasContentDescription("", substring = true)

    private fun count(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().size

    @Test
    fun linesQuantitiesAndExclusionDriveTheTotalAndTheServerCart() {
        signInCustomer()
        val tent = standInProduct("Тент строительный · 3 x 5 м · 120 г/м²")
        val film = standInProduct("Пленка полиэтиленовая · 3 x 100 м · 150 мкм")
        Cart.changeQuantity(1, tent)
        Cart.changeQuantity(1, film)
        rule.showAccountScreen {
            CartScreen({ opened += "checkout" }, { opened += "product " + it.title }, { opened += "browse" }, { opened += "category $it" }, { opened += "favorites" })
        }
        // 690 for the tent plus 3900 for the film, one of each.
        rule.waitForText(formatPrice(690.0 + 3900.0))

        // A line's buy button asks for a name and a phone; back closes it.
        rule.onAllNodesWithText("\u041A\u0443\u043F\u0438\u0442\u044C")[0].performClick()
        // Index 1 is the second text field, the phone; the name field is index 0.
        rule.typeInto(1, "+7 900 000-00-00")
        rule.waitForText("+7 900 000-00-00")
        assertEquals(2, rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size)
        Espresso.pressBack()
        rule.waitShown(5_000) { rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isEmpty() }

        // The first "+" belongs to the first line, the tent, which takes it to 2.
        rule.onAllNodesWithText("+")[0].performClick()
        rule.waitForText(formatPrice(2 * 690.0 + 3900.0))
        // The server cart is updated in the background, so this polls until the tent's quantity
        // has landed.
        val synced = eventually({ MarketApi.getCart().associate { it.product.title to it.qty } }) { it[tent.title] == 2 }
        assertEquals(mapOf(tent.title to 2, film.title to 1), synced)

        // Excluding the tent leaves it in the cart, out of the total.
        rule.onAllNodes(selectionBox)[1].performClick()
        rule.waitShown(5_000) { count(formatPrice(2 * 690.0 + 3900.0)) == 0 }
        // 3900 now shows twice: on the film's line and as the total.
        assertEquals(2, count(formatPrice(3900.0)))
        assertEquals(listOf(false, true), listOf(tent, film).map(Cart::isSelected))

        // The first line's category brings the other tent among the similar items.
        val similar = hasText("6 x 8 м · 120 г/м²")
        // The similar row loads later, and scrolling to a node it lacks throws. Each failure is
        // retried until the row holds the node or 10 s pass.
        rule.waitShown(10_000) { runCatching { rule.onAllNodes(hasScrollToIndexAction())[0].performScrollToNode(similar) }.isSuccess }
        rule.onNode(similar).performClick()
        rule.tap("\u041F\u0435\u0440\u0435\u0439\u0442\u0438 \u043A \u043E\u0444\u043E\u0440\u043C\u043B\u0435\u043D\u0438\u044E")
        assertEquals(listOf("product Тент строительный · 6 x 8 м · 120 г/м²", "checkout"), opened)

    }
}
