package app.orders

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.mainComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.LifecycleRegistry
import app.checkout.AppUtils
import app.checkout.MarketApi
import app.checkout.PriceCalculator
import app.market.ui.CheckoutStepAction
import app.market.ui.NavHistory
import app.market.ui.PaymentResultHandler
import app.market.ui.Tab
import app.theme.LocalAppColors
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import ru.dorletro.market.data.Cart
import stubs.ShopServer

/**
 * Checkout and the order-done screen as MainScreenContent joins them: the "checkout" route hands
 * the placed order (PaymentResultHandler) to the "orderDone" route, and a signed-out customer to
 * the sign-in on the profile tab (CheckoutStepAction).
 */
@RunWith(RobolectricTestRunner::class)
class CheckoutScreenTest {
    @get:Rule val rule = mainComposeRule()
    private lateinit var server: ShopServer
    private var host: ActivityController<ComponentActivity>? = null

    @Before fun setUp() {
        server = startStandIn()
        resetCartStores()
    }

    @After fun tearDown() {
        // Clears the content on the UI thread so the routes leave composition before the server is
        // stopped.
        host?.let { controller -> rule.runOnUiThread { controller.get().setContent { } } }
        resetCartStores()
        // These customer fields are shared object state and are reset for the next test.
        AppUtils.customerName = null
        AppUtils.customerPhone = null
        AppUtils.customerEmail = null
        AppUtils.customerAddress = null
        rule.endTest(server)
    }

    /**
     * A small host with the same routing: the sign-in for a signed-out profile tab, the done
     * screen on the "orderDone" route, checkout otherwise.
     */
    private fun showRoutes(): ActivityController<ComponentActivity> {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        controller.get().setContent {
            LocalAppColors.provide(false) {
                val router = remember { NavHistory("checkout") }
                val number = remember { mutableStateOf("") }
                val total = remember { mutableStateOf(0.0) }
                val paid = remember { mutableStateOf(false) }
                val tab = remember { mutableStateOf(Tab.Cart) }
                val signedIn = remember { mutableStateOf(false) }
                // The sign-in check comes first, so the sign-in replaces checkout once the tab
                // switches to the profile.
                if (tab.value == Tab.Profile && !signedIn.value) LoginScreen { signedIn.value = true }
                else if (router.currentState == "orderDone") OrderDoneScreen(number.value, total.value, paid.value, {}, {})
                else CheckoutScreen({}, {}, PaymentResultHandler(router, number, total, paid)) { CheckoutStepAction(router, signedIn, tab, 0)() }
            }
        }
        host = controller
        return controller
    }

    /**
     * The cast gives access to observerCount, which shows when checkout starts watching the
     * lifecycle.
     */
    private fun lifecycle(controller: ActivityController<ComponentActivity>) = controller.get().lifecycle as LifecycleRegistry

    /** The customer goes to the payment page and back, once checkout has begun to wait for that. */
    private fun leaveAndComeBack(controller: ActivityController<ComponentActivity>, observers: Int) {
        // Waits until checkout has added an observer beyond the baseline. Leaving the screen
        // before that would go unnoticed. The main looper is idled on each poll so the observer
        // can be registered.
        rule.waitShown(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            lifecycle(controller).observerCount > observers
        }
        // Pausing and stopping, then restarting and resuming, stands for leaving for the payment
        // page and returning.
        controller.pause().stop()
        controller.restart().resume()
    }

    private fun count(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().size

    @Test
    fun pickupOrderPaidOnlineWaitsForThePaymentThenEndsDone() {
        signInCustomer()
        // A line under the stand-in's geotextile promotion: the sum shown is the one charged.
        PriceCalculator.scope.value = runBlocking { MarketApi.fetchPromos() }
        Cart.changeQuantity(2, standInProduct("Тент строительный · 3 x 5 м · 120 г/м²"))
        Cart.changeQuantity(1, standInProduct("Геотекстиль Дорнит · 2 x 50 м · 200 г/м²"))
        val controller = showRoutes()
        rule.waitForText("Иван Петров")
        rule.tap("Самовывоз")
        // The observer count before the order is placed, as the baseline for leaveAndComeBack.
        val observers = lifecycle(controller).observerCount
        rule.tap("Оформить заказ")

        // The stand-in holds the order, awaiting its payment, and the payment page opens.
        rule.waitShown(10_000) { shadowOf(controller.get()).peekNextStartedActivity() != null }
        val order = server.orders.single()
        assertEquals(listOf("pickup", "yookassa", "awaiting_payment"), listOf(order.delivery, order.payment, order.status))
        assertEquals(listOf(2, 1), order.lines.map { it.qty })
        // nextStartedActivity takes the intent off the queue; the earlier peek left it there.
        val page = shadowOf(controller.get()).nextStartedActivity.data.toString()
        assertTrue(page, page.startsWith("https://shop.example/pay/"))

        // Back from the page unpaid: the bank has not confirmed, the order waits, the cart stays.
        leaveAndComeBack(controller, observers)
        // Up to 60 s for the confirmation poll to report that the payment is still unconfirmed.
        rule.waitShown(60_000) { count("Платёж ещё подтверждается банком") > 0 }
        assertEquals(1, count(order.code))
        assertEquals("awaiting_payment", order.status)
        // Both lines stay in the cart while the order is unpaid.
        assertEquals(2, Cart.items.size)

        // Paid now: placing it again gets the same order, done, and its poll says paid.
        server.markPaid(order.code)
        rule.tap("Оформить заказ")
        rule.waitForText("ЗАКАЗ ПРИНЯТ")
        rule.waitShown(30_000) { count("Оплата прошла") > 0 }
        // Placing again returned the same order; the server still holds only one.
        assertEquals(1, server.orders.size)
        assertEquals(1, count("№ ${order.code} · ${formatPrice(order.total)}"))
        assertTrue(Cart.items.isEmpty())
    }

    @Test
    fun aRefusedPromoCodeSaysWhyAndTakesNothingOff() {
        signInCustomer()
        Cart.changeQuantity(1, standInProduct("Тент строительный · 3 x 5 м · 120 г/м²"))
        showRoutes()
        rule.waitForText("Иван Петров")
        rule.typeInto(3, "winter")
        rule.tap("Применить")
        rule.waitForText("Срок действия кода истёк")
        assertEquals(0, count("Скидка по коду"))
        // "Применить" still shows once, so no code was taken.
        assertEquals(1, count("Применить"))
    }

    @Test
    fun withoutASessionNothingIsOrderedAndTheSignInOpens() {
        Cart.changeQuantity(1, standInProduct("Тент строительный · 3 x 5 м · 120 г/м²"))
        showRoutes()
        rule.waitForText("Оформить заказ")
        // Fields 0 and 1 are the name and the phone.
        rule.typeInto(0, "Иван")
        rule.typeInto(1, "+7 900 000-00-01")
        rule.tap("Самовывоз")
        rule.tap("Оформить заказ")
        rule.waitShown(10_000) { count("Войти в кабинет") > 0 }
        // Without a token no order reaches the server.
        assertTrue(server.orders.isEmpty())
    }
}
