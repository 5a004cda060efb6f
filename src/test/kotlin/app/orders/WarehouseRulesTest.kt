package app.orders

import android.content.Context
import android.os.Looper
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import app.mainComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.checkout.AppUtils
import app.checkout.DeviceLoginFlow
import app.checkout.MarketApi
import app.checkout.jsonString
import app.checkout2.ScanPickupOrder
import app.showScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.dorletro.market.data.WarehouseOrder
import stubs.ScannerStandIn
import stubs.ShopServer

/** The warehouse's rules: which scanned label matches which order, and which sections a staff account sees. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class WarehouseRulesTest {
    @get:Rule val rule = mainComposeRule()
    private val context get() = ApplicationProvider.getApplicationContext<Context>()
    /**
     * One new delivery order, one already delivering, one ready for pickup; scans are checked
     * against these three.
     */
    private val inWork = listOf(
        WarehouseOrder(id = "1", code = "BK-AAAA-2222", delivery = "delivery", status = "new"),
        WarehouseOrder(id = "2", code = "BK-BBBB-3333", delivery = "delivery", status = "delivering"),
        WarehouseOrder(id = "3", code = "BK-CCCC-4444", delivery = "pickup", status = "ready_pickup"),
    )
    /**
     * This state is shared by the scans within one test; JUnit builds a new instance for each
     * test.
     */
    private val batch = mutableStateListOf<WarehouseOrder>()
    private val message = mutableStateOf("")
    private val selected = mutableStateOf<WarehouseOrder?>(null)

    @After fun tearDown() {
        AppUtils.token = null
        DeviceLoginFlow.deviceRegistered = false
        // Labels left unread would otherwise be answered to the next test's scan.
        ScannerStandIn.labels.clear()
        // State written outside a screen is applied, and the main looper hands that on before the next test.
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the stack's scan as the screen does, on the main thread, where the scanner answers. */
    private fun scan(stack: Int, vararg labels: String): String {
        ScannerStandIn.labels.addAll(labels)
        val job = CoroutineScope(Dispatchers.Main).launch {
            ScanPickupOrder(context, batch, mutableStateOf(stack), message, mutableStateOf(inWork), selected, mutableStateOf(false))
        }
        // The job runs only as the main looper is idled, so it is idled until the job ends.
        while (!job.isCompleted) shadowOf(Looper.getMainLooper()).idle()
        Snapshot.sendApplyNotifications()
        return message.value
    }

    @Test
    @Config(shadows = [ScannerStandIn::class])
    fun aCodeScanIssuesOnlyAPickupOrderInWork() {
        // The code is found among the label's other characters; no order in work has it.
        assertEquals("Заказ BK-ZZZZ-9999 не найден в работе.", scan(1, "?order=*BK-ZZZZ-9999*"))
        assertEquals("Заказ BK-AAAA-2222 едет доставкой — выдавать его не нужно.", scan(1, "BK-AAAA-2222"))
        // A refused scan selects nothing.
        assertEquals(null, selected.value)
        // Spaces, asterisks and lower case still match; a match leaves no message and selects
        // order 3.
        assertEquals("", scan(1, " *bk-cccc-4444* "))
        assertEquals("3", selected.value?.id)
    }

    @Test
    @Config(shadows = [ScannerStandIn::class])
    fun theTruckTakesNoOrderAlreadyOnItsWay() {
        // Stack 0 loads the truck: the new order is taken, the one already delivering is refused,
        // and the last message is kept.
        assertEquals("Заказ BK-BBBB-3333 уже передан в доставку.", scan(0, "BK-AAAA-2222", "BK-BBBB-3333"))
        assertEquals(listOf("1"), batch.map { it.id })
    }

    @Test
    fun withoutPlayServicesTheScannerSaysSo() {
        // Without the scanner shadow, no scanner opens, and the batch stays empty.
        assertEquals("Сканер не открылся: нужны сервисы Google на телефоне.", scan(0))
        assertEquals(emptyList<WarehouseOrder>(), batch)
    }

    @Test
    fun aManagerSeesTheSectionsOfItsPermissions() {
        // Port 0 takes any free port; this class has no setUp, so the test starts and ends its own
        // server.
        val server = ShopServer().start(0)
        System.setProperty("dorletro.shop.url", server.baseUrl)
        try {
            runBlocking {
                AppUtils.token = MarketApi.requestJsonObject(mapOf("mode" to "email_login", "captcha_token" to "test", "email" to "anna@example.ru", "password" to "manager123")).jsonString("token")
                MarketApi.requestAdminUnlock()
                MarketApi.unlockAdmin(server.lastCode("anna@example.ru")!!)
            }
            // Reset in tearDown, with the token.
            DeviceLoginFlow.deviceRegistered = true
            rule.showAccountScreen { StaffScreen({}, {}) }
            waitFor("Сменить раздел ▾")
            rule.onNodeWithText("Сменить раздел ▾").performClick()
            // The menu fills in as the board's answer names the permissions.
            waitFor("Заявки клиентов")
            val all = listOf("Сводка", "Склад", "Заказы", "Поддержка", "Ответы бота", "Заявки клиентов", "Заявки юрлиц", "Клиенты", "Чат", "Журнал", "Ошибки", "Настройки")
            // Only texts inside the dialog count, since the current section's name also shows on
            // the screen.
            val menu = all.filter { rule.onAllNodes(hasText(it) and hasAnyAncestor(isDialog())).fetchSemanticsNodes().isNotEmpty() }
            // This manager's permissions leave out three of the twelve sections.
            assertEquals(all - listOf("Клиенты", "Журнал", "Ошибки"), menu)
        } finally {
            rule.endTest(server)
        }
    }

    /**
     * Each poll idles the main looper so that answers posted there reach the screen.
     */
    private fun waitFor(text: String) =
        rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
}
