package app.orders

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import app.mainComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.test.core.app.ApplicationProvider
import app.checkout.AppUtils
import app.checkout.MarketApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.dorletro.market.data.Cart
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** My orders' rules: the poll each minute, the cart after a paid order, the pickup code, invoices. */
@OptIn(ExperimentalTestApi::class)
@Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner::class)
class OrderRulesTest {
    // Effects run on the main thread as on the phone, so the minute between polls is the main looper's.
    @get:Rule val rule = mainComposeRule()
    private val server = startStandIn()

    @After fun tearDown() {
        resetCartStores()
        rule.endTest(server)
    }

    /**
     * The lookup and the status change run together under server.lock.
     */
    private fun setStatus(code: String, status: String) = synchronized(server.lock) { server.setStatus(server.orders.first { it.code == code }, status) }

    /**
     * A limit of 200 fetches enough of the catalogue for the tent to be found.
     */
    private fun tent() = runBlocking { MarketApi.fetchCatalog(limit = 200).items.first { it.title == TENT } }

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().size

    private val looper get() = shadowOf(Looper.getMainLooper())

    // The main looper runs the effects' steps, as on the phone.
    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(30_000) { looper.idle(); condition() }

    @Test
    fun theListRefreshesEachMinuteAndAnOrderOutOfPaymentTakesItsGoodsOutOfTheCartOnce() {
        signInCustomer()
        val code = placeOrder(mapOf(TENT to 2), payment = "yookassa")
        // The cart holds the same goods before the screen opens, so emptying it on payment can be
        // seen.
        Cart.changeQuantity(2, tent())
        rule.showAccountScreen { OrdersScreen({}, {}, {}) }
        waitFor { shown("Ждёт оплаты") == 1 }
        // An unpaid order keeps the cart, and shows no way through the shop yet.
        assertEquals(0, shown("Собирается"))
        assertEquals(1, Cart.items.size)

        // Paid: the list learns it at the next minute, not before.
        setStatus(code, "paid")
        // At 59 seconds the poll is still one second off, so the badge must still read unpaid.
        looper.idleFor(Duration.ofSeconds(59))
        // Lets Compose settle, so the count below sees what the screen shows now.
        rule.waitForIdle()
        assertEquals(1, shown("Ждёт оплаты"))
        looper.idleFor(Duration.ofSeconds(1))
        waitFor { shown("Оплачен") == 1 && Cart.items.isEmpty() }

        // The same goods put in again stay: each order empties the cart once.
        Cart.changeQuantity(1, tent())
        setStatus(code, "ready_pickup")
        // One full minute brings the next poll.
        looper.idleFor(Duration.ofSeconds(60))
        // Ready at the pickup point: the badge and the lit step, and the code the point scans.
        waitFor { shown("Готов к выдаче") == 2 }
        rule.onNodeWithContentDescription(code).assertExists()
        // Quantity 1 is the line added after payment, untouched by the later poll.
        assertEquals(listOf(TENT to 1), Cart.items.map { it.product.title to it.qty })
    }

    @Test
    fun anInvoiceIsDownloadedAndOpenedInASpreadsheetAppOrSaysWhyNot() {
        signInCustomer()
        val code = placeOrder(mapOf(CELLS to 10), payment = "invoice")
        val activity = rule.showAccountScreen { OrdersScreen({}, {}, {}) }
        waitFor { shown("Счёт к заказу $code") == 1 }
        rule.tap("Открыть")
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", intent.type)
        // The app's FileProvider hands out the file kept in the cache's invoices folder.
        val order = server.orders.first { it.code == code }
        // The URI's path and file name follow the order number, the same name as the cached file
        // below.
        assertEquals("content://ru.dorletro.market.files/invoices/invoice-${order.number}.xlsx", intent.data.toString())
        val opened = File(ApplicationProvider.getApplicationContext<Context>().cacheDir, "invoices/invoice-${order.number}.xlsx").readBytes()
        // The invoice is fetched directly with the same bearer token, so its bytes can be compared
        // with the cached file.
        val served = (URL(server.baseUrl + "/api/invoice?id=inv-${order.id}").openConnection() as HttpURLConnection).run {
            setRequestProperty("Authorization", "Bearer " + AppUtils.token)
            inputStream.use { it.readBytes() }
        }
        assertArrayEquals(served, opened)

        // With no app for the file, and with no answer from the shop, the screen says which.
        shadowOf(activity.application).checkActivities(true)
        rule.tap("Открыть")
        waitFor { shown("Файл скачан, но открыть его нечем — установите приложение для таблиц.") == 1 }
        // Once the server is stopped, the download itself fails, which is the second message.
        server.stop()
        rule.tap("Открыть")
        waitFor { shown("Не удалось скачать счёт. Попробуйте ещё раз.") == 1 }
    }
}
