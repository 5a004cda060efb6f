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
import ru.dorletro.market.data.Cart
import ru.dorletro.market.data.Favorites

/** The product card as MainScreenContent opens it, against the stand-in shop server. */
@RunWith(RobolectricTestRunner::class)
class ProductScreenTest {
    @get:Rule val rule = mainComposeRule()
    private val server = startStandIn()
    private var ordered = 0

    @After fun tearDown() {
        Cart.items.clear()
        Favorites.favorites.clear()
        rule.endTest(server)
    }

    /** The card opened on a product as the catalogue list hands it over. */
    private fun open(title: String) = runBlocking { MarketApi.fetchCatalog(limit = 24).items.first { it.title == title } }
        .let { product -> rule.showAccountScreen { ProductScreen(product, {}, {}, {}, { ordered++ }, {}) } }

    @Test
    fun aVariantPickedFromTheGroupGoesToTheCartTwice() {
        signInCustomer()
        val activity = open("Геотекстиль Дорнит · 2 x 50 м · 200 г/м²")
        rule.waitForText("2 x 50 м · 300 г/м²")
        // Scrolled past the chips, so that the bottom bar doesn't cover them.
        rule.onNodeWithText("Описание").performScrollTo()
        rule.onNodeWithText("2 x 50 м · 300 г/м²").performClick()
        // The picked variant's full card comes from the catalogue: its description.
        rule.waitForText("Плотный геотекстиль для дренажа и парковок.")
        rule.onNodeWithText("В корзину").performClick()
        rule.onNodeWithText("+").performClick()
        rule.waitForIdle()
        val picked = Cart.items.single()
        assertEquals("Геотекстиль Дорнит · 2 x 50 м · 300 г/м²" to 2, picked.product.title to picked.qty)
        rule.onNodeWithText("В корзине").assertExists()
        // Signed in, the cart reaches the server's copy.
        val serverLine = runBlocking {
            repeat(50) {
                MarketApi.getCart().singleOrNull()?.takeIf { it.qty == 2 }?.let { return@runBlocking it }
                delay(100)
            }
            MarketApi.getCart().single()
        }
        assertEquals(picked.product.title, serverLine.product.title)
        assertEquals(2, serverLine.qty)

        rule.onNodeWithText("♡").performScrollTo().performClick()
        assertTrue(Favorites.isFavorite(picked.product))
        rule.onNodeWithText("⤴").performClick()
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://shop.example/?product="))
    }

    /** The first tap on "Заказать" shows the quantity stepper, the second sends the order. */
    private fun orderTwoOutOfStock() {
        open("Геотекстиль Дорнит · 4 x 50 м · 150 г/м²")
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
        assertEquals(Triple("ivan@example.ru", "Геотекстиль Дорнит · 4 x 50 м · 150 г/м²", 2), Triple(lead.account.email, lead.item.title, lead.qty))
        assertEquals(0, ordered)
    }

    @Test
    fun withoutASessionTheOrderCallsTheSignInCallbackInstead() {
        orderTwoOutOfStock()
        rule.waitForIdle()
        assertEquals(1, ordered)
        assertTrue(server.leads.isEmpty())
        rule.onNodeWithText("Заказать").assertExists()
    }
}
