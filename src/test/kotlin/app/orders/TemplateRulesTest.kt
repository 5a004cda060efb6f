package app.orders

import androidx.compose.runtime.mutableStateOf
import android.os.Looper
import app.checkout.MarketApi
import app.checkout.OrderTemplate
import app.checkout.OrderTemplateItem
import app.checkout2.SaveAction
import app.checkout2.templateRenamer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.dorletro.market.data.Cart
import stubs.ShopServer

/** What the templates' actions do with the cart and the server, and how they fail. */
@RunWith(RobolectricTestRunner::class)
class TemplateRulesTest {
    private lateinit var server: ShopServer

    @Before fun setUp() {
        server = startStandIn()
        // Emptied before each test as well, so quantities() never sees lines that an earlier test
        // left.
        resetCartStores()
    }

    @After fun tearDown() {
        resetCartStores()
        server.stop()
        // The URL and token are cleared so that the next test starts signed out and never reaches
        // the stopped server.
        System.clearProperty("dorletro.shop.url")
        app.checkout.AppUtils.token = null
        // No screen runs here: the main looper takes in the state written above now, as Compose
        // applies it there, so that none stays pending for the next test's Compose.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Keyed by title: two lines with the same title would collapse to the last one, as associate
     * keeps the last pair.
     */
    private fun quantities() = Cart.items.associate { it.product.title to it.qty }

    @Test
    fun applyingAddsToTheCartsLinesAndKeepsWhatTheCatalogueLacks() = runBlocking {
        signInCustomer()
        val tent = standInProduct("Тент строительный · 3 x 5 м · 120 г/м²")
        Cart.setQuantity(1, tent)
        assertTrue(MarketApi.createOrderTemplate("Дача", Cart.items))
        val saved = MarketApi.getOrderTemplates().single()
        // The extra line keeps its own key, title, quantity 2 and price, and has nothing in the
        // catalogue to match.
        val template = saved.copy(items = saved.items + OrderTemplateItem("Снятый товар · 1 м", "Снятый товар", "1 м", 2, 50.0))

        assertTrue(applyTemplate(template).startsWith("В корзине"))
        // The template was saved from a cart with 1 tent, so applying adds 1 to the 1 already
        // there: 1 + 1 = 2.
        assertEquals(mapOf(tent.title to 2, "Снятый товар · 1 м" to 2), quantities())
        // The line the catalogue lacks comes as the template wrote it, and the catalogue refresh marks it sold out.
        assertEquals(tent, Cart.items[0].product)
        Cart.refreshProductData()
        // The tent stays selected and the sold-out line does not.
        assertEquals(listOf(true, false), Cart.items.map { Cart.isSelected(it.product) })
        // One apply with lines counts as one use.
        assertEquals(1, MarketApi.getOrderTemplates().single().usedCount)

        assertEquals("Шаблон пуст", applyTemplate(template.copy(items = emptyList())))
        assertEquals(1, MarketApi.getOrderTemplates().single().usedCount)
    }

    @Test
    fun savingAndRenamingWithoutTheServerKeepTheirState() = runBlocking {
        Cart.setQuantity(1, standInProduct("Тент строительный · 3 x 5 м · 120 г/м²"))
        val open = mutableStateOf(true)
        val name = mutableStateOf("Дача")
        val error = mutableStateOf("")
        // Signed out, the server refuses: the dialog stays open with its name and an error.
        SaveAction("Дача", Cart.items, open, name, error)
        // The blank check is false, so an error was shown.
        assertEquals(Triple(true, "Дача", false), Triple(open.value, name.value, error.value.isBlank()))

        // Still signed out here, so the rename is refused; the list keeps the old name and an
        // error is set.
        val template = OrderTemplate("t-1", "Дача", emptyList(), 0, 0, 0)
        val list = mutableStateOf<List<OrderTemplate>?>(listOf(template))
        val renameError = mutableStateOf<String?>(null)
        templateRenamer(template, "Объект", list, renameError)
        assertEquals(listOf("Дача"), list.value!!.map { it.name })
        assertFalse(renameError.value.isNullOrBlank())

        signInCustomer()
        SaveAction("Дача", Cart.items, open, name, error)
        // Once saved, the dialog closes and the name field is emptied.
        assertEquals(false to "", open.value to name.value)
        assertEquals(listOf("Дача"), MarketApi.getOrderTemplates().map { it.name })
    }
}
