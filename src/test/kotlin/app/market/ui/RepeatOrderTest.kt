package app.market.ui

import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import app.orders.CELLS
import app.orders.TENT
import app.orders.placeOrder
import app.orders.signInCustomer
import app.orders.startStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.dorletro.market.data.Cart
import app.orders.resetCartStores
import app.orders.stopStandIn

/** The shell's "repeat order" (LoadOrdersSuspend): the latest order into the cart, or the orders screen. */
@RunWith(RobolectricTestRunner::class)
class RepeatOrderTest {
    private val server = startStandIn()
    /**
     * The route history starts with no route.
     */
    private val route = NavHistory(null)
    /**
     * true means the repeat is still to be done.
     */
    private val asked = mutableStateOf(true)
    private val tab = mutableStateOf(Tab.Home)

    @After fun tearDown() {
        stopStandIn(server)
        resetCartStores()
        // The writes above are Compose state; the main looper hands them on before the next test.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun cart() = Cart.items.map { it.product.title to it.qty }

    @Test
    fun theLatestOrdersGoodsGoIntoTheCartOnceAndTheCartOpens() = runBlocking {
        signInCustomer()
        placeOrder(mapOf(TENT to 2))
        placeOrder(mapOf(CELLS to 3, TENT to 1))
        // Runs the suspend lambda in the runBlocking scope.
        LoadOrdersSuspend(route, asked, tab)(this)
        // Only the latest order's lines go in, in that order's order.
        assertEquals(listOf(CELLS to 3, TENT to 1), cart())
        assertEquals(Tab.Cart, tab.value)
        assertFalse(asked.value)
        // Done once: with the flag down, a second run adds nothing.
        LoadOrdersSuspend(route, asked, tab)(this)
        assertEquals(listOf(CELLS to 3, TENT to 1), cart())
    }

    @Test
    fun withNothingToRepeatTheOrdersScreenOpens() = runBlocking {
        signInCustomer()
        // With no orders, the orders route opens and the tab stays as it was.
        LoadOrdersSuspend(route, asked, tab)(this)
        assertEquals("orders", route.currentState)
        assertEquals(Tab.Home, tab.value)
        assertFalse(asked.value)
        assertEquals(emptyList<Pair<String, Int>>(), cart())
    }
}
