package app.orders

import app.mainComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import app.checkout.MarketApi
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.dorletro.market.data.Cart
import stubs.ShopServer

/** The templates route as MainScreenContent shows it, for a signed-in customer of the stand-in shop. */
@RunWith(RobolectricTestRunner::class)
class TemplatesScreenTest {
    @get:Rule val rule = mainComposeRule()
    private lateinit var server: ShopServer
    /**
     * The callbacks record which way the screen left, "back" or "cart", in the order they fired.
     */
    private val opened = mutableListOf<String>()

    @Before fun setUp() {
        server = startStandIn()
        resetCartStores()
    }

    @After fun tearDown() {
        resetCartStores()
        rule.endTest(server)
    }

    private fun quantities() = Cart.items.associate { it.product.title to it.qty }

    @Test
    fun theCartSavedRenamedAppliedAndDeleted() {
        signInCustomer()
        val tent = standInProduct("Тент строительный · 3 x 5 м · 120 г/м²")
        val ogr = standInProduct("Георешетка объёмная ОГР · высота 100 мм")
        Cart.setQuantity(3, tent)
        Cart.setQuantity(10, ogr)
        rule.showAccountScreen { TemplatesScreen({ opened += "back" }) { opened += "cart" } }

        rule.tap("Сохранить корзину как шаблон")
        rule.typeInto(0, "Дача")
        rule.tap("Сохранить")
        // The dialog's title leaving the tree marks the end of the save; only then is the new name
        // looked for.
        rule.waitShown(5_000) { rule.onAllNodesWithText("Сохранить как шаблон").fetchSemanticsNodes().isEmpty() }
        rule.waitForText("Дача")

        rule.tap("Переименовать")
        rule.typeInto(0, "Объект")
        rule.tap("Сохранить")
        rule.waitShown(5_000) { rule.onAllNodesWithText("Новое название шаблона.").fetchSemanticsNodes().isEmpty() }
        rule.waitForText("Объект")
        val saved = runBlocking { MarketApi.getOrderTemplates() }.single()
        assertEquals("Объект", saved.name)
        // The template keeps the cart's lines in cart order, each with its quantity.
        assertEquals(listOf(tent.title to 3, ogr.title to 10), saved.items.map { it.key to it.qty })

        // Emptied on the UI thread, so after the apply the cart holds exactly the template's
        // quantities.
        rule.runOnIdle { Cart.items.clear() }
        rule.tap("В корзину")
        rule.waitShown(5_000) { opened.isNotEmpty() }
        // Applying leaves through the cart callback only, never back.
        assertEquals(listOf("cart"), opened)
        assertEquals(mapOf(tent.title to 3, ogr.title to 10), quantities())
        assertEquals(1, runBlocking { MarketApi.getOrderTemplates() }.single().usedCount)

        rule.tap("\u0423\u0434\u0430\u043B\u0438\u0442\u044C")
        // The name leaving the screen marks the end; after that the server lists no template.
        rule.waitShown(5_000) { rule.onAllNodesWithText("Объект").fetchSemanticsNodes().isEmpty() }
        assertEquals(emptyList<Any>(), runBlocking { MarketApi.getOrderTemplates() })
    }
}
