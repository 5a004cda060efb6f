package app.orders

import android.content.Intent
import app.mainComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.checkout.MarketApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import ru.dorletro.market.MainActivity
import ru.dorletro.market.endApp
import ru.dorletro.market.launch
import ru.dorletro.market.open
import stubs.Item
import java.net.URLEncoder
import ru.dorletro.market.data.Cart
import ru.dorletro.market.data.Favorites

/** The product card as MainScreenContent opens it, against the stand-in shop server. */
@RunWith(RobolectricTestRunner::class)
class ProductScreenTest {
    @get:Rule val rule = mainComposeRule()
    private val server = startStandIn()
    private var ordered = 0
    private var app: ActivityController<MainActivity>? = null

    @After fun tearDown() {
        // Cart and favourites are cleared here directly.
        Cart.items.clear()
        Favorites.favorites.clear()
        // app is set only by the tests that launch the whole activity.
        app?.let { rule.endApp(it, server) }
        rule.endTest(server)
    }

    /** The card opened on a product as the catalogue list hands it over. */
    private fun open(title: String) = runBlocking { MarketApi.fetchCatalog(limit = 24).items.first { it.title == title } }
        .let { product -> rule.showAccountScreen { ProductScreen(product, {}, {}, {}, { ordered++ }, {}) } }

    @Test
    fun aVariantPickedFromTheGroupGoesToTheCartTwice() {
        signInCustomer()
        // open fetches only the first 24 catalogue items, so this title must be among them, or
        // first throws.
        val activity = open("Геотекстиль Дорнит · 2 x 50 м · 200 г/м²")
        // The description as plain text, without the server's tags.
        rule.waitForText("Иглопробивной нетканый материал для разделения слоёв дорожного пирога.")
        rule.waitForText("2 x 50 м · 300 г/м²")
        // Scrolled past the chips, so that the bottom bar doesn't cover them.
        rule.onNodeWithText("Описание").performScrollTo()
        // The chip for the denser variant of the same group.
        rule.onNodeWithText("2 x 50 м · 300 г/м²").performClick()
        // The picked variant's full card comes from the catalogue: its description.
        rule.waitForText("Плотный геотекстиль для дренажа и парковок.")
        rule.onNodeWithText("В корзину").performClick()
        // After "В корзину", "+" raises the line to 2.
        rule.onNodeWithText("+").performClick()
        rule.waitForIdle()
        val picked = Cart.items.single()
        assertEquals("Геотекстиль Дорнит · 2 x 50 м · 300 г/м²" to 2, picked.product.title to picked.qty)
        rule.onNodeWithText("В корзине").assertExists()
        // Signed in, the cart reaches the server's copy.
        val serverLine = runBlocking {
            // Polls up to 50 times, 100 ms apart (about 5 seconds), for a single server line of
            // quantity 2.
            repeat(50) {
                MarketApi.getCart().singleOrNull()?.takeIf { it.qty == 2 }?.let { return@runBlocking it }
                delay(100)
            }
            // If the wait ran out, single fails unless the server holds exactly one line.
            MarketApi.getCart().single()
        }
        assertEquals(picked.product.title, serverLine.product.title)
        assertEquals(2, serverLine.qty)

        // The heart is scrolled into view before the tap.
        rule.onNodeWithText("♡").performScrollTo().performClick()
        assertTrue(Favorites.isFavorite(picked.product))
        rule.onNodeWithText("⤴").performClick()
        // Sharing goes through a chooser; the ACTION_SEND intent is its EXTRA_INTENT.
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://shop.example/?product="))
    }

    private fun orderTwoOutOfStock() {
        // This variant shows "Под заказ", so ordering it goes to a manager.
        open("Геотекстиль Дорнит · 4 x 50 м · 150 г/м²")
        orderTwo()
    }

    /** The first tap on "Заказать" shows the quantity stepper, the second sends the order. */
    private fun orderTwo() {
        rule.waitForText("Под заказ")
        rule.onNodeWithText("Заказать").performClick()
        rule.onNodeWithText("+").performClick()
        rule.onNodeWithText("Заказать").performClick()
    }

    @Test
    fun anOutOfStockItemIsRequestedThroughAManager() {
        signInCustomer()
        orderTwoOutOfStock()
        rule.waitForText("Заявка отправлена")
        val lead = server.leads.single()
        // The request carries the signed-in account's email, the variant's title and the stepped
        // quantity of 2.
        assertEquals(Triple("ivan@example.ru", "Геотекстиль Дорнит · 4 x 50 м · 150 г/м²", 2), Triple(lead.account.email, lead.item.title, lead.qty))
        // A request through a manager does not call the card's order callback.
        assertEquals(0, ordered)
    }

    @Test
    fun theStepperBelowOneLeavesOrderMode() {
        open("Геотекстиль Дорнит · 4 x 50 м · 150 г/м²")
        rule.waitForText("Под заказ")
        rule.onNodeWithText("Заказать").performClick()
        rule.waitForText("1 рулон · менеджеру")
        // Below 1 the card leaves order mode: its subtitle is the plain one again.
        rule.onNodeWithText("−").performClick()
        rule.waitForText("через менеджера")
    }

    @Test
    fun aGuestsOrderFromTheAppOpensTheSignIn() {
        // This item is added to the server for this test only and is reached by link as a guest.
        server.items += Item("Тент под заказ", "10 x 12 м", "Тенты", 5900.0, "шт", 0, "img/tent-6x8.jpg")
        // The title holds spaces and Cyrillic, so it is URL-encoded for the query.
        app = rule.launch("https://shop.example/?product=" + URLEncoder.encode("Тент под заказ", "UTF-8"))
        orderTwo()
        rule.waitForText("Войти в кабинет")
        // A guest's order sends no request; it leads to the sign-in instead.
        assertTrue(server.leads.isEmpty())
    }

    @Test
    fun aCardOpenedFromTheFavouritesLeavesThemForTheSignIn() {
        app = rule.launch()
        // The favourite is toggled while no one is signed in.
        Favorites.toggle(runBlocking { MarketApi.fetchCatalog(limit = 24).items.first { it.title == "Геотекстиль Дорнит · 4 x 50 м · 150 г/м²" } })
        app!!.open("dorletro://favorites")
        rule.tap("Геотекстиль Дорнит")
        orderTwo()
        rule.waitForText("Войти в кабинет")
    }
}
