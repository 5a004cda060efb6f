package app.orders

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import app.mainComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.checkout.AppUtils
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.dorletro.market.data.Cart

/** My orders as MainScreenContent opens it, against the stand-in. */
@Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner::class)
class OrdersScreenTest {
    @get:Rule val rule = mainComposeRule()
    private val server = startStandIn()

    @After fun tearDown() {
        // Clears the context this test set, so later tests start without it.
        AppUtils.appContext = null
        resetCartStores()
        rule.endTest(server)
    }

    @Test
    fun bothOrdersAreListedAndOneGoesIntoTheCartAgainAndItsNumberIsCopied() {
        // The app's start hands its context to the stores the orders keep.
        AppUtils.appContext = ApplicationProvider.getApplicationContext()
        signInCustomer()
        val first = placeOrder(mapOf(TENT to 2))
        // Placed second, so it is the newest and comes first in the list.
        val second = placeOrder(mapOf(CELLS to 3))
        rule.showAccountScreen { OrdersScreen({}, {}, {}) }
        // waitForLoad allows for the slow first load; later texts use the shorter wait.
        rule.waitForLoad("Заказ $first")
        rule.waitForText("Заказ $second")

        // The newest order comes first: its buttons are the first of each.
        rule.onAllNodesWithText("Повторить")[0].performClick()
        // "Повторить" on the first card repeats the second order, so only its cells are in the
        // cart.
        rule.waitForText("Товары заказа $second — в корзине.")
        rule.runOnIdle { assertEquals(listOf(CELLS to 3), Cart.items.map { it.product.title to it.qty }) }

        // The first "Номер" button belongs to the newest order, so the clipboard holds the second
        // order's code.
        rule.onAllNodesWithText("Номер")[0].performClick()
        rule.waitForText("Скопирован")
        val clipboard = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)!!
        assertEquals(second, clipboard.primaryClip!!.getItemAt(0).text.toString())

        // The next minute's poll brings a new order and leaves the repeated goods in the cart.
        val third = placeOrder(mapOf(TENT to 1))
        // A full minute on the main looper lets the next poll run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        rule.waitForText("Заказ $third")
        // The poll added an order but left the cart as "Повторить" set it.
        rule.runOnIdle { assertEquals(listOf(CELLS to 3), Cart.items.map { it.product.title to it.qty }) }
    }
}
