package app.orders

import androidx.compose.runtime.mutableStateOf
import app.mainComposeRule
import app.checkout.CartItem
import app.checkout.PriceCalculator
import app.checkout2.SimilarProductsLoader
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.dorletro.market.data.Cart
import ru.dorletro.market.data.Product
import ru.dorletro.market.data.Promo
import stubs.ShopServer

/** The cart's rules beside the screen: availability from the catalogue, promotion prices, similar items. */
@RunWith(RobolectricTestRunner::class)
class CartRulesTest {
    @get:Rule val rule = mainComposeRule()
    private lateinit var server: ShopServer

    @Before fun setUp() {
        server = startStandIn()
        resetCartStores()
    }

    @After fun tearDown() {
        resetCartStores()
        rule.endTest(server)
    }

    @Test
    fun theCatalogueRefreshesLinesAndMarksTheSoldOut() {
        val tent = standInProduct("Тент строительный · 3 x 5 м · 120 г/м²")
        val soldOut = standInProduct("Геотекстиль Дорнит · 4 x 50 м · 150 г/м²")
        val gone = Product(name = "Снятый товар", price = 10.0, stock = 3)
        // A stale price of 1.0 and an allowance token in the cart: the price is replaced, the
        // token is kept.
        Cart.setQuantity(2, tent.copy(price = 1.0, allowanceToken = "offer-7"))
        // The cart's stock of 5 is replaced by the catalogue's, which leaves this line unselected.
        Cart.setQuantity(1, soldOut.copy(stock = 5))
        // Not in the catalogue, so the line keeps the cart's data and stays selected.
        Cart.setQuantity(1, gone)
        runBlocking { Cart.refreshProductData() }
        // The catalogue's data comes in (the line's allowance stays); what it lacks keeps the cart's.
        assertEquals(tent.copy(allowanceToken = "offer-7"), Cart.items[0].product)
        assertEquals(2, Cart.items[0].qty)
        assertEquals(gone, Cart.items[2].product)
        // The lines keep the order they were added in: tent, sold-out roll, withdrawn product.
        assertEquals(listOf(true, false, true), Cart.items.map { Cart.isSelected(it.product) })
    }

    @Test
    fun linesAndTotalArePricedAtTheirPromotion() {
        val tent = standInProduct("Тент строительный · 3 x 5 м · 120 г/м²")
        // The promotion's category matches the tent's, so 10% comes off 690.
        PriceCalculator.scope.value = listOf(Promo(code = "TENT10", discountValue = 10.0, category = "Тенты"))
        Cart.setQuantity(2, tent)
        rule.showAccountScreen { CartScreen({}, {}, {}, {}, {}) }
        // 690 less 10% is 621 a tent: the line and the total both show 1 242.
        rule.waitShown(10_000) { rule.onAllNodes(androidx.compose.ui.test.hasText(formatPrice(1242.0))).fetchSemanticsNodes().size == 2 }
    }

    @Test
    fun similarItemsComeFromTheFirstLinesCategoryLessWhatTheCartHolds() = runBlocking {
        val result = mutableStateOf(emptyList<Product>())
        // With an empty cart there is no first line, so nothing is suggested.
        SimilarProductsLoader(Cart.items, result)(this)
        assertTrue(result.value.isEmpty())
        val small = standInProduct("Георешетка объёмная ОГР · высота 100 мм")
        Cart.setQuantity(1, small)
        Cart.setQuantity(1, standInProduct("Тент строительный · 3 x 5 м · 120 г/м²"))
        SimilarProductsLoader(Cart.items, result)(this)
        // Only the first line's category counts. The 100 mm grid is left out because the cart
        // holds it, and the tent line adds nothing.
        assertEquals(listOf("Георешетка объёмная ОГР · высота 150 мм"), result.value.map { it.title })
        // A cart line of that category that is not the first one is left out too.
        Cart.items.add(0, CartItem(1, standInProduct("Тент строительный · 6 x 8 м · 120 г/м²")))
        SimilarProductsLoader(Cart.items, result)(this)
        // The tents are now first. Both tents are in the cart, so nothing of that category is left
        // to suggest.
        assertEquals(emptyList<String>(), result.value.map { it.title })
    }
}
