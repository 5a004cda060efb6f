package app.checkout

import androidx.compose.runtime.mutableStateListOf
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.dorletro.market.data.Product
import stubs.ShopServer
import app.orders.stopStandIn
import app.orders.signIn

/** MarketApi against the stand-in shop server, which the dorletro.shop.url setting points the client at. */
@RunWith(RobolectricTestRunner::class)
class MarketApiTest {
    /**
     * JUnit builds a new instance per test, so every test gets its own server and data.
     */
    private val server = ShopServer().start(0)

    @Before fun pointAtTheStandIn() {
        System.setProperty("dorletro.shop.url", server.baseUrl)
        // The token and the memory cache live for the whole process. Clearing them keeps a session
        // or cached answer from an earlier test out of this one.
        AppUtils.token = null
        FileStorage.memoryCache.clear()
    }

    @After fun tearDown() {
        stopStandIn(server)
    }

    /**
     * Takes the product with this exact title from the first 24 catalogue items. first throws if
     * it is not among them.
     */
    private fun product(title: String): Product = runBlocking { MarketApi.fetchCatalog(limit = 24).items.first { it.title == title } }

    @Test
    fun callsCarryTheSessionTokenAndDecodeTheAnswers() = runBlocking {
        // Without a session the account calls fail, and these swallow it.
        assertEquals(emptyList<Any>(), MarketApi.getFavorites())
        assertEquals(emptyList<Any>(), MarketApi.getCart())
        signIn("ivan@example.ru", "market123")
        assertEquals("ivan@example.ru", MarketApi.refreshOverview()["profile"].jsonString("email"))

        val tent = product("Тент строительный · 3 x 5 м · 120 г/м²")
        assertEquals(200, tent.stock)
        assertTrue(MarketApi.addFavorite(tent))
        assertEquals(listOf(tent.title), MarketApi.getFavorites().map { it.key })
        assertTrue(MarketApi.deleteFavorite(tent.title))
        // The favourite is already gone, so a second delete reports false.
        assertEquals(false, MarketApi.deleteFavorite(tent.title))

        MarketApi.updateCart(listOf(CartItem(3, tent)))
        val line = MarketApi.getCart().single()
        assertEquals(3, line.qty)
        assertEquals(tent.title, line.product.title)
        // The cart answer comes back as a full product: 3 of this tent at 690.0 each.
        assertEquals(690.0, line.product.price, 0.0)
    }

    @Test
    fun templatesRoundTripThroughTheirDecoding() = runBlocking {
        signIn("ivan@example.ru", "market123")
        val tent = product("Тент строительный · 3 x 5 м · 120 г/м²")
        assertTrue(MarketApi.createOrderTemplate("Дача", mutableStateListOf(CartItem(2, tent))))
        val template = MarketApi.getOrderTemplates().single()
        // A template line keeps title, name, spec, quantity and unit price: 2 tents at 690.0.
        assertEquals(listOf(OrderTemplateItem(tent.title, tent.name, tent.spec, 2, 690.0)), template.items)
        assertTrue(MarketApi.saveOrderTemplate(template, "Стройка"))
        assertTrue(MarketApi.markTemplateUsed(template.id))
        val renamed = MarketApi.getOrderTemplates().single()
        // Renaming and marking it used change the same template: one entry, new name, usedCount 1.
        assertEquals("Стройка" to 1, renamed.name to renamed.usedCount)
        assertTrue(MarketApi.deleteOrderTemplate(template.id))
        assertEquals(false, MarketApi.deleteOrderTemplate(template.id))
        assertEquals(emptyList<Any>(), MarketApi.getOrderTemplates())
    }

    @Test
    fun a401EndsTheSession() = runBlocking {
        // Each 401 clears the token, so it is set again before every call that should drop it.
        AppUtils.token = "expired"
        // A GET drops the token too; the error names the ended session.
        assertEquals("сеанс закончился — войдите заново", MarketApi.getWarehouse().second)
        assertNull(AppUtils.token)
        AppUtils.token = "expired"
        // The web cabinet's error body is still read, and the token is dropped.
        val answer = MarketApi.requestJsonObject(mapOf("mode" to "profile_update", "name" to "Иван"))
        assertEquals("unauthorized", answer.jsonString("error"))
        assertNull(AppUtils.token)
        AppUtils.token = "expired"
        // Here the 401 comes back as Failed, not as an exception.
        assertEquals(UnlockResult.Failed, MarketApi.requestAdminUnlock())
        assertNull(AppUtils.token)
    }

    @Test
    fun errorAnswersBecomeTheirMessages() = runBlocking {
        // captcha_token is given twice, and mapOf keeps the last value. A wrong password comes
        // back as the server's error code.
        assertEquals("invalid_credentials", MarketApi.requestJsonObject(mapOf("mode" to "email_login", "captcha_token" to "test", "email" to "ivan@example.ru", "password" to "x", "captcha_token" to "test")).jsonString("error"))
        signIn("ivan@example.ru", "market123")
        assertEquals("нет доступа к складу у этого аккаунта", MarketApi.getWarehouse().second)

        val tent = product("Тент строительный · 6 x 8 м · 120 г/м²")
        val check = { code: String, qty: Int -> runBlocking { MarketApi.checkPromo(code, "ivan@example.ru", arrayListOf(CartItem(qty, tent))) } }
        assertEquals("Такого кода нет", check("NOPE", 1).problem)
        assertEquals("Срок действия кода истёк", check("WINTER", 1).problem)
        assertEquals("Код действует от большей суммы", check("START500", 1).problem)
        // Codes match regardless of case. Three tents reach the minimum sum that one did not, and
        // START500 takes 500 off.
        val accepted = check("start500", 3)
        assertEquals(true to 500.0, accepted.ok to accepted.discount)
    }

    @Test
    fun theStaffUnlockMapsTheServersAnswers() = runBlocking {
        signIn("anna@example.ru", "manager123")
        assertEquals(UnlockResult.CodeSent, MarketApi.requestAdminUnlock())
        val code = server.lastCode("anna@example.ru")!!
        // Picks a code that certainly differs from the mailed one.
        assertEquals(UnlockResult.WrongCode, MarketApi.unlockAdmin(if (code == "000000") "111111" else "000000"))
        // Pasted separators are dropped; the wrong try leaves the code usable.
        assertEquals(UnlockResult.Verified, MarketApi.unlockAdmin(code.chunked(3).joinToString("-")))
        // Once verified, asking again reports Verified.
        assertEquals(UnlockResult.Verified, MarketApi.requestAdminUnlock())
    }

    @Test
    fun cachedCopiesServeWhenTheServerIsGone() = runBlocking {
        val page = MarketApi.fetchCatalog(limit = 24, isAdmin = false)
        assertTrue(MarketApi.getDocument("/privacy.html").contains("Политика"))
        val promos = MarketApi.fetchPromos()
        assertEquals(listOf("GEO10", "START500"), promos.map { it.code })
        // From here on, every answer can only come from what the calls above cached.
        server.stop()

        assertEquals(page, MarketApi.fetchCatalog(limit = 24, isAdmin = false))
        assertEquals(page, MarketApi.cachedCatalog())
        // No page for this category was ever fetched, so there is no copy and the call fails.
        assertTrue(runCatching { MarketApi.fetchCatalog(limit = 24, category = "Тенты") }.isFailure)
        assertEquals(promos, MarketApi.fetchPromos())
        assertEquals(promos, MarketApi.getPromos())
        assertTrue(MarketApi.getDocument("/privacy.html").contains("Политика"))
        // A document that was never loaded reads as an empty string, not an error.
        assertEquals("", MarketApi.getDocument("/terms.html"))
        // Zones were never loaded, so their failure reads as none.
        assertEquals(emptyList<Any>(), MarketApi.getDelivery())
        assertNull(MarketApi.getLoyalty())
    }

    @Test
    fun anOnlineOrderIsPaidOnlyWhenTheBillingStandInSaysSo() = runBlocking {
        signIn("ivan@example.ru", "market123")
        val tent = product("Тент строительный · 3 x 5 м · 120 г/м²")
        // Only the key and the lines differ between calls. The key includes the line count, so the
        // two orders below get different keys.
        fun order(lines: List<CartItem>) = runBlocking {
            OrderSubmitter("", "Иван", "+7 900 000-00-01", "ivan@example.ru", false, "", "", null, null, null, "yookassa",
                "key-${lines.size}", ArrayList(lines), "55.75", "37.61").submit()
        }
        // An empty cart is refused with empty_cart.
        assertEquals(false to "empty_cart", order(emptyList()).let { it.ok to it.error })
        val placed = order(listOf(CartItem(2, tent)))
        assertTrue(placed.ok && placed.paymentRequired)
        assertEquals(NotificationUnread(1, 1), MarketApi.getNotificationCounts())

        assertTrue(paymentLink(placed.orderCode)!!.startsWith("https://shop.example/pay/"))
        assertEquals("pending", paymentStatus(placed.orderCode))
        // Payment reads as pending until the server marks the order paid. Then polling reports
        // succeeded and the overview shows paid.
        assertTrue(server.markPaid(placed.orderCode))
        assertEquals("succeeded", MarketApi.pollJobStatus(placed.orderCode))
        assertEquals("paid", (MarketApi.refreshOverview()["orders"] as JsonArray).single().jsonString("status"))
    }
}
