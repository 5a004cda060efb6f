package app.orders

import android.content.Context
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.mainComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LifecycleRegistry
import app.checkout.AppUtils
import app.checkout.MarketApi
import app.checkout.paymentLink
import app.theme.LocalAppColors
import java.time.Instant
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import ru.dorletro.market.MainActivity
import ru.dorletro.market.data.Cart
import ru.dorletro.market.endApp
import ru.dorletro.market.launch
import ru.dorletro.market.leaveSession
import stubs.ShopServer

/**
 * The unpaid-order banner: which order it offers (an order awaiting payment within its 10 minutes,
 * else a delivery invoice within 24 hours), its dismissal and its pay-now, and its place over the
 * main tabs' bar.
 */
@RunWith(RobolectricTestRunner::class)
class UnpaidOrderBannerTest {
    @get:Rule val rule = mainComposeRule()
    private lateinit var server: ShopServer
    /**
     * A bare activity that shows only the banner; app holds the full app for the tab-bar test.
     */
    private var host: ActivityController<ComponentActivity>? = null
    private var app: ActivityController<MainActivity>? = null
    /**
     * The banner keeps its dismissals here, under "dorletro_unpaid_hidden".
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("dorletro", Context.MODE_PRIVATE)

    @Before fun setUp() {
        server = startStandIn()
        signInCustomer()
    }

    @After fun tearDown() {
        // Emptying the host's content ends the banner's composition before the server stops under
        // it.
        host?.let { controller -> rule.runOnUiThread { controller.get().setContent { } } }
        app?.let { rule.endApp(it, server) }
        // Both the in-memory set and the stored one are cleared, so the next test starts with no
        // dismissals.
        UnpaidOrdersStore.hiddenIds = null
        prefs.edit().clear().commit()
        rule.endTest(server)
    }

    private fun showBanner(): ActivityController<ComponentActivity> {
        // The earlier banner is removed first, so count() never sees two banners in the tree.
        host?.let { old -> rule.runOnUiThread { old.get().setContent { } } }
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        controller.get().setContent { LocalAppColors.provide(false) { UnpaidOrderBanner(0.dp) {} } }
        host = controller
        return controller
    }

    /** Places an order of one tent through the order service, as checkout does; gives its code. */
    private fun order(payment: String, delivery: String = "pickup"): String = runBlocking {
        val body = buildJsonObject {
            putJsonArray("items") { addJsonObject { put("product_id", "Тент строительный · 3 x 5 м · 120 г/м²"); put("qty", 1) } }
            put("name", "Иван")
            put("phone", "+7 900 000-00-01")
            put("delivery", delivery)
            // Only a delivery order carries an address.
            put("address", if (delivery == "delivery") "Москва, ул. Тверская, 1" else "")
            put("payment", payment)
        }
        // The order code from the answer; !! throws if the service gave none.
        MarketApi.json.parseToJsonElement(MarketApi.post("/api/order", body.toString())).jsonObject["order_code"]!!.jsonPrimitive.content
    }

    /**
     * Substring match, so a code or a partial line counts.
     */
    private fun count(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().size

    @Test
    fun offersTheNewestOrderInItsWindowThenADeliveryInvoiceAndKeepsDismissals() {
        // Placed 11 minutes back, past the 10-minute window, so this order is never offered.
        server.now = { Instant.now().minusSeconds(11 * 60) }
        val stale = order("yookassa")
        // The clock is set back to now for the orders after it.
        server.now = { Instant.now() }
        val older = order("yookassa")
        val newest = order("yookassa")
        // A paid delivery order whose delivery the manager has billed since.
        val billed = order("yookassa", "delivery")
        runBlocking { paymentLink(billed) }
        server.markPaid(billed)
        // The server's own threads read these orders, so they are changed under its lock.
        synchronized(server.lock) {
            val o = server.orders.first { it.code == billed }
            o.total += 300.0
            o.deliveryCost = 300.0
            o.deliveryInvoicedAt = server.stamp()
        }

        showBanner()
        rule.waitForText("Заказ не оплачен")
        // Only the newest order in its window is offered, not the older one and not the stale one.
        assertEquals(1, count("№ $newest · ${formatPrice(690.0)} · осталось "))
        assertEquals(0, count(older) + count(stale))

        // Dismissed, the newest stays hidden, also in a new banner; the next one in its window shows.
        rule.tap("×")
        rule.waitShown(5_000) { count(older) > 0 }
        // After one dismissal, only the newest is stored as hidden.
        assertEquals(setOf(newest), prefs.getStringSet("dorletro_unpaid_hidden", null))
        rule.tap("×")
        // With no order awaiting payment left to offer, the billed delivery shows with its 24 hours.
        rule.waitForText("Доставка не оплачена")
        // The invoice was stamped just now, so under a minute of its 24 hours has passed: 23 h 59
        // min remain.
        assertEquals(1, count("№ $billed · ${formatPrice(300.0)} · осталось 23 ч 59 мин"))
        // With the in-memory set dropped, a new banner reads the dismissals back from the stored
        // set.
        UnpaidOrdersStore.hiddenIds = null
        showBanner()
        rule.waitForText("Доставка не оплачена")
        assertEquals(0, count("Заказ не оплачен"))
    }

    @Test
    fun payNowOpensThePaymentPageAndAPaidOrderLeaves() {
        val code = order("yookassa")
        val controller = showBanner()
        rule.waitForText("Заказ не оплачен")
        // The observer count before the tap; a higher count later shows that an observer for the
        // return was added.
        val observers = (controller.get().lifecycle as LifecycleRegistry).observerCount
        rule.tap("Оплатить")
        rule.waitShown(10_000) { shadowOf(controller.get()).peekNextStartedActivity() != null }
        assertTrue(shadowOf(controller.get()).nextStartedActivity.data.toString().startsWith("https://shop.example/pay/"))
        // While the page opens, the button shows its busy text.
        assertEquals(1, count("Открываем…"))

        // Paid on the page and back in the app: the orders load again and the banner goes.
        server.markPaid(code)
        rule.waitShown(10_000) {
            // Work posted to the main looper runs only when the looper is idled, so each poll
            // idles it first.
            shadowOf(Looper.getMainLooper()).idle()
            (controller.get().lifecycle as LifecycleRegistry).observerCount > observers
        }
        // Stopping and then resuming stands in for the return from the payment page, and that
        // return reloads the orders.
        controller.pause().stop()
        controller.restart().resume()
        rule.waitShown(10_000) { count("Заказ не оплачен") == 0 }
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    fun overTheTabBarItLeavesTheCartsButtonFree() {
        order("yookassa")
        // A line in the cart, so the cart tab shows the checkout button under the banner.
        Cart.changeQuantity(1, standInProduct(TENT))
        // The session the app finds at its start.
        leaveSession(AppUtils.token)
        app = rule.launch()
        rule.waitForText("Корзина")
        rule.tap("Корзина")
        rule.waitForText("Заказ не оплачен")
        // This tap works only while the banner leaves the button uncovered on the fixed 360x800 dp
        // screen.
        rule.tap("Перейти к оформлению")
        rule.waitForText("Оформление заказа")
    }
}
