package app.orders

import android.os.Looper
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import app.mainComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.checkout.DeviceLoginFlow
import app.checkout.MarketApi
import app.checkout.jsonString
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.ScannerStandIn
import stubs.ShopServer

/** The staff workspace's warehouse: scanning orders into the truck and issuing a pickup order. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp", shadows = [ScannerStandIn::class])
class StaffScreenTest {
    // Effects run on the main thread as on the phone, where the scanner's results arrive.
    @get:Rule val rule = mainComposeRule()
    private val server = ShopServer().start(0)
    private var route by mutableStateOf("staff")

    @Before fun setUp() {
        System.setProperty("dorletro.shop.url", server.baseUrl)
        // The scanner's queued labels are static, so each test starts with none.
        ScannerStandIn.labels.clear()
    }

    @After fun tearDown() {
        DeviceLoginFlow.deviceRegistered = false
        rule.endTest(server)
    }

    /** A customer's order of two tents, paid in cash: its code. */
    private fun order(delivery: String) = runBlocking {
        MarketApi.json.parseToJsonElement(MarketApi.post("/api/order", buildJsonObject {
            // product_id carries the product's full name, size and density as its key.
            putJsonArray("items") { addJsonObject { put("product_id", "Тент строительный · 3 x 5 м · 120 г/м²"); put("qty", 2) } }
            put("name", "Иван")
            put("phone", "+70000000001")
            put("delivery", delivery)
            // Only a delivery order carries an address.
            if (delivery == "delivery") put("address", "Москва, Тверская, 1")
            put("payment", "cash")
        }.toString())).jsonString("order_code")
    }

    /** The owner's session, unlocked by the mailed code as staff mode left it. */
    private fun staffSession() = runBlocking {
        signIn("owner@example.ru", "owner123")
        MarketApi.requestAdminUnlock()
        MarketApi.unlockAdmin(server.lastCode("owner@example.ru")!!)
        DeviceLoginFlow.deviceRegistered = true
    }

    private fun waitFor(text: String) =
        rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    private fun status(code: String) = server.orders.first { it.code == code }.status

    @Test
    fun deliveryOrdersAreScannedIntoTheTruckAndAPickupOrderIsReadiedAndIssuedByItsCode() {
        // The orders are placed as the customer. staffSession then signs in the owner in place of
        // the customer.
        signIn("ivan@example.ru", "market123")
        val first = order("delivery")
        val second = order("delivery")
        val pickup = order("pickup")
        staffSession()
        rule.showAccountScreen { if (route == "staff") StaffScreen({ route = "back" }, { route = "staffPin" }) else Text("route $route") }

        waitFor("Сменить раздел ▾")
        rule.onNodeWithText("Сменить раздел ▾").performClick()
        waitFor("Склад")
        rule.onNodeWithText("Склад").performClick()
        // Two of the three orders go by delivery.
        waitFor("Доставка · 2")

        // The camera sees both delivery labels (the first as its first place's), then the first again.
        ScannerStandIn.labels.addAll(listOf("*$first-1*", second, first))
        rule.onNodeWithText("Сканировать в машину").performClick()
        waitFor("Заказ $first уже в пачке.")
        rule.onNodeWithText("В машину: 2 заказ(ов)").assertExists()
        ScannerStandIn.labels.add(pickup)
        rule.onNodeWithText("Сканировать в машину").performClick()
        // A pickup order is refused from the truck and keeps its status of "new".
        waitFor("Заказ $pickup — самовывоз, в машину он не едет.")
        rule.onNodeWithText("Передан в доставку").performClick()
        waitFor("В доставку передано заказов: 2.")
        // Only the scanned delivery orders moved on; the pickup order is still new.
        assertEquals(listOf("delivering", "delivering", "new"), listOf(status(first), status(second), status(pickup)))

        // The pickup order's two places get their labels; once they are on, it is no longer unlabeled.
        rule.onNodeWithText("Самовывоз · 1").performClick()
        rule.onNodeWithText("Собрать и оклеить").assertExists()
        rule.onNodeWithText("Иван").performClick()
        // The pickup order has two places, so its labels run up to "-2".
        rule.onNodeWithText("$pickup-2", substring = true).assertExists()
        rule.onNodeWithText("Этикетки наклеены").performClick()
        waitFor("Уже оклеено")
        assertEquals(0, rule.onAllNodes(hasText("Собрать и оклеить")).fetchSemanticsNodes().size)
        // Marking the labels as on sets printedAt on the server.
        assertTrue(server.orders.first { it.code == pickup }.printedAt.isNotBlank())
        // The packed pickup order is marked ready for the customer from its card.
        rule.onNodeWithText("Иван").performClick()
        rule.onNodeWithText("Готов к выдаче").performClick()
        // The wait is on the server's status, because the card gives no text to wait for.
        rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); status(pickup) == "ready_pickup" }
        // The scanner then reads the pickup order's code for the issue.
        ScannerStandIn.labels.add(pickup)
        rule.onNodeWithText("Выдать по коду").performClick()
        waitFor("Заказ $pickup")
        rule.onNodeWithText("Отдаём 2 места:").assertExists()
        // The card shows how the order is paid: cash on the spot.
        rule.onNodeWithText("наличными на месте", substring = true).assertExists()
        rule.onNodeWithText("Выдать").performClick()
        waitFor("Заказ $pickup выдан.")
        assertEquals("completed", status(pickup))
    }
}
