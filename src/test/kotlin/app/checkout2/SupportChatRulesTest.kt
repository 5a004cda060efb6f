package app.checkout2

import android.content.Context
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.checkout.AppUtils
import app.checkout.MarketApi
import app.checkout.jsonString
import app.checkout.readChatAttachment
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ShopServer
import java.io.File
import java.util.Base64
import app.orders.stopStandIn

/** The support chat's rules: attachments, offer questions and refused sends, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SupportChatRulesTest {
    private val server = ShopServer().start(0)
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val tent = "Тент строительный · 3 x 5 м · 120 г/м²"

    @Before fun setUp() {
        // The app reads the shop's address from this property, so it has to be set before signing
        // in.
        System.setProperty("dorletro.shop.url", server.baseUrl)
        AppUtils.token = runBlocking {
            MarketApi.requestJsonObject(mapOf("mode" to "email_login", "captcha_token" to "test", "email" to "ivan@example.ru", "password" to "market123")).jsonString("token")
        }
    }

    @After fun tearDown() {
        stopStandIn(server)
        // Runs what the session change posted, so no later test finds it pending.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun thread() = server.conversations.single().messages

    @Test
    fun oversizedFilesRefusedSendsAndOfferQuestionsFollowTheRules() {
        // 500 KB is the most a file may have.
        val file = File(context.cacheDir, "scan.bin")
        // 512000 bytes is 500 × 1024, right at the limit; it is accepted, and the data URL decodes
        // back to the same size.
        file.writeBytes(ByteArray(512000))
        assertEquals(512000, readChatAttachment(context, Uri.fromFile(file)).data.substringAfter("base64,").let { Base64.getDecoder().decode(it).size })
        // One byte more is refused, and the exception's message is the text the chat shows.
        file.writeBytes(ByteArray(512001))
        assertEquals("\u0424\u0430\u0439\u043b \u0431\u043e\u043b\u044c\u0448\u0435 500 \u041a\u0411 \u2014 \u0441\u043e\u0436\u043c\u0438\u0442\u0435 \u0435\u0433\u043e \u0438\u043b\u0438 \u043f\u0440\u0438\u0448\u043b\u0438\u0442\u0435 \u0441\u0441\u044b\u043b\u043a\u0443.",
            runCatching { readChatAttachment(context, Uri.fromFile(file)) }.exceptionOrNull()?.message)

        // A question about an offer names it; a message without one does not.
        runBlocking { MarketApi.requestProduct(tent, 2) }
        // After one product request the support info lists exactly one offer, and that offer goes
        // with the question.
        val offer = runBlocking { MarketApi.getSupportInfo() }["offers"].let { (it as JsonArray).single() as JsonObject }
        runBlocking { MarketApi.sendSupportMessage("Есть ли скидка от 10 рулонов?", null, offer) }
        assertEquals(server.leads.single().id, thread().last().jsonString("offer_id"))
        runBlocking { MarketApi.sendSupportMessage("Спасибо", null) }
        assertNull(thread().last()["offer_id"])

        // Without a session the server refuses, and the chat says to sign in again.
        AppUtils.token = null
        // The send has to throw; `!!` fails the test if it does not.
        val refused = runCatching { runBlocking { MarketApi.sendSupportMessage("Привет", null) } }.exceptionOrNull()!!
        // errorMessage turns the refusal into the text the chat shows.
        assertEquals("Сообщение не ушло: вход в кабинет не подтверждён. Войдите заново.", errorMessage(refused))
    }
}
