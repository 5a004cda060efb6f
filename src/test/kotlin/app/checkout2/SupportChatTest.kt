package app.checkout2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.ExperimentalTestApi
import app.mainComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.checkout.AppUtils
import app.checkout.MarketApi
import app.checkout.OrderSubmitter
import app.orders.formatPrice
import app.checkout.jsonString
import app.orders.endTest
import app.orders.showAccountScreen
import app.orders.signInCustomer
import app.orders.startStandIn
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import android.os.Looper
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.dorletro.market.data.Cart
import stubs.addMessage
import org.robolectric.android.controller.ActivityController
import ru.dorletro.market.MainActivity
import ru.dorletro.market.endApp
import ru.dorletro.market.launch
import ru.dorletro.market.leaveSession
import java.io.File
import java.time.Duration

/** The support chat (route "support", SupportChatScreen) against the stand-in shop server. */
@Config(qualifiers = "w400dp-h880dp")
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class SupportChatTest {
    @get:Rule val rule = mainComposeRule()
    /**
     * Started for each test instance; startStandIn also clears any session left by an earlier
     * test.
     */
    private val server = startStandIn()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val tent = "Тент строительный · 3 x 5 м · 120 г/м²"
    /**
     * Set only by the test that launches the whole app, so tearDown ends the app only then.
     */
    private var app: ActivityController<MainActivity>? = null

    @Before fun setUp() {
        // Cart gets the application context before any test puts items in it.
        Cart.appContext = context
        signInCustomer()
    }

    @After fun tearDown() {
        // Cart.items lives for the whole process, so it is emptied before the next test.
        Cart.items.clear()
        if (app != null) rule.endApp(app, server)
        rule.endTest(server)
    }

    // The screen's coroutines run on the main looper (Dispatchers.Main): each check runs what it holds.
    private fun waitUntil(timeout: Long, condition: () -> Boolean) =
        rule.waitUntil(timeout) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    private fun waitForText(text: String) = waitUntil(30_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    /**
     * `single()` fails unless exactly one conversation exists.
     */
    private fun thread() = server.conversations.single().messages

    @Test
    fun messagesAndFilesReachTheManagerAndRepliesArriveByPolling() {
        // The third callback receives the JsonObject the chat hands on, which the cart tests use.
        val activity = rule.showAccountScreen { SupportChatScreen({}, {}, {}) }
        rule.onNode(hasSetTextAction()).performTextInput("Где мой заказ?")
        rule.onNodeWithContentDescription("Отправить").performClick()
        waitUntil(10_000) { server.conversations.singleOrNull()?.messages?.size == 1 }
        waitForText("Где мой заказ?")

        // A file picked through GetContent goes with the next message as a data URL.
        val file = File(context.cacheDir, "invoice.pdf").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        rule.onNodeWithContentDescription("Прикрепить файл").performClick()
        // The icon opens a menu, and its entry of the same text starts the picker.
        rule.onNodeWithText("Прикрепить файл").performClick()
        rule.waitForIdle()
        // The picker never runs; its result is fed back to the activity with receiveResult.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        rule.waitForIdle()
        rule.onNodeWithContentDescription("Отправить").performClick()
        waitUntil(10_000) { thread().size == 2 }
        assertEquals(2048, (thread().last()["attachment"] as JsonObject).jsonString("size").toInt())

        // The manager's answer shows after a poll, with chips of likely follow-ups.
        val manager = server.accounts.first { it.email == "anna@example.ru" }
        synchronized(server.lock) { server.addMessage(server.conversations.single(), "manager", manager, "Доставка завтра до 18:00") }
        // The next poll is due 15 s on: the main looper's clock is moved there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        waitForText("Доставка завтра до 18:00")
        // A follow-up chip's text is sent as the next message.
        rule.onNodeWithText("Когда приедет?").performClick()
        waitUntil(10_000) { thread().last().jsonString("body") == "Когда приедет?" }
    }

    @Test
    fun inTheAppTheAttachButtonOpensThePicker() {
        // The app's activity is a FragmentActivity, which hands the picker's request on. The
        // session is the one an earlier run left.
        leaveSession(AppUtils.token)
        // Opened through the app's deep link, as a user would arrive.
        app = rule.launch("dorletro://support")
        waitForText("Поддержка")
        rule.onNodeWithText("Поддержка").performClick()
        waitUntil(10_000) { rule.onAllNodesWithContentDescription("Прикрепить файл").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Прикрепить файл").performClick()
        rule.onNodeWithText("Прикрепить файл").performClick()
        rule.waitForIdle()
        // `app` was set by the launch above.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(app!!.get()).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun aConfirmedOfferGoesToTheCartAndIsMarkedOrdered() {
        runBlocking { MarketApi.requestProduct(tent, 5) }
        server.leads.single().status = "confirmed"
        var handedOn: JsonObject? = null
        rule.showAccountScreen { SupportChatScreen({}, {}, { handedOn = it }) }

        waitForText("В корзину")
        rule.onNodeWithText("В корзину").performClick()
        waitUntil(10_000) { handedOn != null }
        // One tap marks the lead ordered and puts 5 of the product into the cart.
        assertEquals("ordered", server.leads.single().status)
        assertEquals(tent to 5, Cart.items.single().let { it.product.title to it.qty })
        // The cart item carries an allowance token built from the lead's id.
        assertEquals("allow-${server.leads.single().id}", Cart.items.single().product.allowanceToken)
    }

    @Test
    fun aConfirmedRequestIsShownOnItsCardAndPaidFromIt() {
        runBlocking {
            MarketApi.requestProduct("Тент строительный · 6 x 8 м · 120 г/м²", 1)
            MarketApi.requestProduct(tent, 5)
        }
        // Only the later request (the tent, 5 pieces) is confirmed at 800.0; the first stays
        // "requested".
        server.leads.last().apply {
            status = "confirmed"
            price = 800.0
            leadTime = "5 дней"
        }
        var handedOn: JsonObject? = null
        rule.showAccountScreen { SupportChatScreen({}, {}, { handedOn = it }) }

        // The waiting request has a card with nothing to pay; the confirmed one its total, lead time and payment.
        waitForText("Заявка отправлена")
        waitForText("Заявка подтверждена")
        // The total is 5 × 800.0 = 4000.0.
        rule.onNodeWithText("5 шт · ${formatPrice(4000.0)} · 5 дней").assertExists()
        // The pay button can sit below the visible list, so the list is scrolled to it first.
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Оплатить заявку"))
        rule.onNodeWithText("Оплатить заявку").performClick()
        waitUntil(10_000) { handedOn != null }
        assertEquals(listOf("requested", "ordered"), server.leads.map { it.status })
        assertEquals(tent to "allow-${server.leads.last().id}", Cart.items.single().product.let { it.title to it.allowanceToken })

        // Checked out, the request is ordered at its confirmed price, above the catalogue's, with no stock.
        server.items.first { it.title == tent }.stock = 0
        val placed = runBlocking {
            // The arguments are positional; ArrayList copies the cart's items as they stand.
            OrderSubmitter("", "Иван", "+7 900 000-00-01", "ivan@example.ru", false, "", "", null, null, null, "cash",
                "request", ArrayList(Cart.items), "55.75", "37.61").submit()
        }
        // The total is the confirmed 800.0 × 5 = 4000.0, not the catalogue's price.
        assertEquals(true to 4000.0, placed.ok to server.orders.single().total)
        assertEquals(placed.orderCode, server.leads.last().orderCode)
    }
}
