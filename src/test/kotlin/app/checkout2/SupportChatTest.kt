package app.checkout2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.checkout.AppUtils
import app.checkout.MarketApi
import app.checkout.jsonString
import app.checkout.readChatAttachment
import app.showScreen
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.dorletro.market.data.Cart
import stubs.ShopServer
import stubs.addMessage
import java.io.File
import java.util.Base64

/** The support chat (route "support", SupportChatScreen) against the stand-in shop server. */
@Config(qualifiers = "w400dp-h880dp")
@RunWith(RobolectricTestRunner::class)
class SupportChatTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val server = ShopServer().start(0)
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val tent = "Тент строительный · 3 x 5 м · 120 г/м²"

    @Before fun setUp() {
        System.setProperty("dorletro.shop.url", server.baseUrl)
        Cart.appContext = context
        AppUtils.token = runBlocking {
            MarketApi.requestJsonObject(mapOf("mode" to "email_login", "email" to "ivan@example.ru", "password" to "market123")).jsonString("token")
        }
    }

    @After fun tearDown() {
        server.stop()
        System.clearProperty("dorletro.shop.url")
        AppUtils.token = null
        Cart.items.clear()
    }

    private fun waitForText(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    private fun thread() = server.conversations.single().messages

    @Test
    fun messagesAndFilesReachTheManagerAndRepliesArriveByPolling() {
        val activity = showScreen { SupportChatScreen({}, {}, {}) }
        rule.onNode(hasSetTextAction()).performTextInput("Где мой заказ?")
        rule.onNodeWithContentDescription("Отправить").performClick()
        rule.waitUntil(10_000) { server.conversations.singleOrNull()?.messages?.size == 1 }
        waitForText("Где мой заказ?")

        // A file picked through GetContent goes with the next message as a data URL.
        val file = File(context.cacheDir, "invoice.pdf").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        rule.onNodeWithContentDescription("Прикрепить файл").performClick()
        rule.onNodeWithText("Прикрепить файл").performClick()
        rule.waitForIdle()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        rule.waitForIdle()
        rule.onNodeWithContentDescription("Отправить").performClick()
        rule.waitUntil(10_000) { thread().size == 2 }
        assertEquals(2048, (thread().last()["attachment"] as JsonObject).jsonString("size").toInt())

        // The manager's answer shows after a poll, with chips of likely follow-ups.
        val manager = server.accounts.first { it.email == "anna@example.ru" }
        synchronized(server.lock) { server.addMessage(server.conversations.single(), "manager", manager, "Доставка завтра до 18:00") }
        // The test clock moves only a frame per check; this moves it a second at a time.
        rule.waitUntil(10_000) {
            rule.mainClock.advanceTimeBy(1_000)
            rule.onAllNodesWithText("Доставка завтра до 18:00").fetchSemanticsNodes().isNotEmpty()
        }
        rule.onNodeWithText("Когда приедет?").performClick()
        rule.waitUntil(10_000) { thread().last().jsonString("body") == "Когда приедет?" }
    }

    @Test
    fun aConfirmedOfferGoesToTheCartAndIsMarkedOrdered() {
        runBlocking { MarketApi.requestProduct(tent, 5) }
        server.leads.single().status = "confirmed"
        var handedOn: JsonObject? = null
        showScreen { SupportChatScreen({}, {}, { handedOn = it }) }

        waitForText("В корзину")
        rule.onNodeWithText("В корзину").performClick()
        rule.waitUntil(10_000) { handedOn != null }
        assertEquals("ordered", server.leads.single().status)
        assertEquals(tent to 5, Cart.items.single().let { it.product.title to it.qty })
        assertEquals("allow-${server.leads.single().id}", Cart.items.single().product.allowanceToken)
    }

    @Test
    fun oversizedFilesRefusedSendsAndOfferQuestionsFollowTheRules() {
        // 500 KB is the most a file may have.
        val file = File(context.cacheDir, "scan.bin")
        file.writeBytes(ByteArray(512000))
        assertEquals(512000, readChatAttachment(context, Uri.fromFile(file)).data.substringAfter("base64,").let { Base64.getDecoder().decode(it).size })
        file.writeBytes(ByteArray(512001))
        assertEquals("\u0424\u0430\u0439\u043b \u0431\u043e\u043b\u044c\u0448\u0435 500 \u041a\u0411 \u2014 \u0441\u043e\u0436\u043c\u0438\u0442\u0435 \u0435\u0433\u043e \u0438\u043b\u0438 \u043f\u0440\u0438\u0448\u043b\u0438\u0442\u0435 \u0441\u0441\u044b\u043b\u043a\u0443.",
            runCatching { readChatAttachment(context, Uri.fromFile(file)) }.exceptionOrNull()?.message)

        // A question about an offer names it; a message without one does not.
        runBlocking { MarketApi.requestProduct(tent, 2) }
        val offer = runBlocking { MarketApi.getSupportInfo() }["offers"].let { (it as JsonArray).single() as JsonObject }
        runBlocking { MarketApi.sendSupportMessage("Есть ли скидка от 10 рулонов?", null, offer) }
        assertEquals(server.leads.single().id, thread().last().jsonString("offer_id"))
        runBlocking { MarketApi.sendSupportMessage("Спасибо", null) }
        assertNull(thread().last()["offer_id"])

        // Without a session the server refuses, and the chat says to sign in again.
        AppUtils.token = null
        val refused = runCatching { runBlocking { MarketApi.sendSupportMessage("Привет", null) } }.exceptionOrNull()!!
        assertEquals("Сообщение не ушло: вход в кабинет не подтверждён. Войдите заново.", errorMessage(refused))
    }
}
