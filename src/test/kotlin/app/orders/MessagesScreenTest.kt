package app.orders

import android.app.Application
import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.checkout.AppUtils
import app.checkout.FileStorage
import app.checkout.MarketApi
import app.checkout.UnreadTracker
import app.checkout.jsonString
import app.showScreen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.ShopServer

/** The messages screen (route "messages", SupportScreen) against the stand-in shop server. */
// A phone-sized screen, so the whole list (with "Прочитать всё" at its end) is on it.
@Config(qualifiers = "w400dp-h880dp")
@RunWith(RobolectricTestRunner::class)
class MessagesScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val server = ShopServer().start(0)
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before fun setUp() {
        System.setProperty("dorletro.shop.url", server.baseUrl)
        FileStorage.memoryCache.clear()
        UnreadTracker.appContext = app
        app.getSharedPreferences("unread", Context.MODE_PRIVATE).edit().clear().commit()
        AppUtils.token = runBlocking {
            MarketApi.requestJsonObject(mapOf("mode" to "email_login", "email" to "ivan@example.ru", "password" to "market123")).jsonString("token")
        }
    }

    @After fun tearDown() {
        server.stop()
        System.clearProperty("dorletro.shop.url")
        AppUtils.token = null
        FileStorage.memoryCache.clear()
        UnreadTracker.unreadFlow.value = false
    }

    private fun waitForText(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun previewsAndUnreadNewsShowAndReadingAllClearsThem() {
        val code = runBlocking {
            MarketApi.post("/api/order", """{"items":[{"product_id":"Тент строительный · 3 x 5 м · 120 г/м²","qty":1}],"name":"Иван","phone":"+79000000001","delivery":"pickup","payment":"cash"}""")
                .let { MarketApi.json.parseToJsonElement(it).jsonString("order_code") }
        }
        showScreen { SupportScreen({}, {}, true, {}, {}, {}, {}) }

        waitForText("$code · Принят")
        waitForText("−10% на геотекстиль")
        // The new order and the seeded marketing notice are unread on the server.
        assertTrue(UnreadTracker.unreadFlow.value)
        assertEquals(2, server.notices.count { it.readAt.isBlank() })

        rule.onNodeWithText("Прочитать всё").performClick()
        waitForText("Всё прочитано")
        rule.waitUntil(10_000) { server.notices.all { it.readAt.isNotBlank() } }
        assertFalse(UnreadTracker.unreadFlow.value)
        assertFalse(UnreadTracker.isUnread(server.notices.first().createdAt, "orders"))
    }
}
