package app.orders

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import app.mainComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import app.checkout.DeviceLoginFlow
import app.checkout.MarketApi
import app.checkout.jsonString
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.BusinessRequest
import stubs.FaqDraft
import stubs.ShopServer
import stubs.addMessage
import java.time.LocalDate
import java.time.ZoneOffset

/**
 * The staff workspace's sections, each through StaffScreen as the staff route shows it:
 * what the tap sends reaches the stand-in, and the section shows the new state. Then the rule
 * that drops a section whose right was taken away.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class StaffSectionsTest {
    @get:Rule val rule = mainComposeRule()
    private val server = ShopServer().start(0)
    private val tent = "Тент строительный · 3 x 5 м · 120 г/м²"
    private lateinit var screen: ComponentActivity

    @Before fun setUp() {
        System.setProperty("dorletro.shop.url", server.baseUrl)
        // Noon of today's date, so that the board's "today" tab holds the orders made here.
        server.now = { LocalDate.now().atTime(12, 0).toInstant(ZoneOffset.UTC) }
    }

    @After fun tearDown() {
        DeviceLoginFlow.deviceRegistered = false
        rule.endTest(server)
    }

    /** What the customer's app posts to [path]: the answer. */
    private fun asCustomer(path: String, body: JsonObject) = runBlocking {
        // Each call signs in as the customer, so whoever was signed in before loses the session.
        signIn("ivan@example.ru", "market123")
        MarketApi.json.parseToJsonElement(MarketApi.post(path, body.toString())).jsonObject
    }

    /** The staff screen in a session unlocked by the mailed code, opened on [section]. */
    private fun openSection(section: String, email: String = "owner@example.ru", password: String = "owner123") {
        signIn(email, password)
        runBlocking {
            MarketApi.requestAdminUnlock()
            MarketApi.unlockAdmin(server.lastCode(email)!!)
        }
        // The device is marked registered, as it is in the other staff tests, once the session is
        // unlocked.
        DeviceLoginFlow.deviceRegistered = true
        screen = rule.showAccountScreen { StaffScreen({}, {}) }
        waitFor("Сменить раздел ▾")
        rule.onNodeWithText("Сменить раздел ▾").performClick()
        // The menu picks by position: wait for the rights' sections (the warehouse is one), or a
        // title tapped before they come in would pick whichever section then takes its place.
        waitFor("Склад")
        waitFor(section)
        // The section's title can also show on the screen behind the menu, so the tap is limited
        // to the dialog's node.
        rule.onNode(hasText(section) and hasAnyAncestor(isDialog())).performClick()
    }

    private fun waitFor(text: String, substring: Boolean = false) = waitUntil { rule.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

    private fun waitUntil(condition: () -> Boolean) = rule.waitShown(condition = condition)

    private fun tap(text: String) = rule.onNodeWithText(text).performClick()

    /**
     * Text fields are found by their position on screen. Replacement overwrites whatever the field
     * held.
     */
    private fun type(index: Int, text: String) = rule.onAllNodes(hasSetTextAction())[index].performTextReplacement(text)

    @Test
    fun anOrderIsMovedOnToAssembling() {
        signInCustomer()
        // This is a delivery order, so once it is assembling the next step offered is handing it
        // to delivery.
        val code = placeOrder(mapOf(tent to 2), delivery = "delivery")
        openSection("Заказы")
        waitFor(code)
        tap(code)
        tap("В сборку")
        // The server's status is checked first, then the screen's confirmation and the order's new
        // state.
        waitUntil { server.orders.first { it.code == code }.status == "assembling" }
        waitFor("Заказ $code: В сборку")
        waitFor("Собирается")
        rule.onNodeWithText("Передан в доставку").assertExists()
    }

    @Test
    fun aCommentOnAnOrderIsKeptOnItsCardAndTheTeamChatShowsItWithTheOrderCode() {
        signInCustomer()
        val code = placeOrder(mapOf(tent to 1))
        openSection("Заказы")
        waitFor(code)
        // The comment is sent from the order's row, before its card is opened.
        tap("Комментарий")
        type(0, "Позвонить за час")
        tap("Отправить")
        waitUntil { server.orders.first { it.code == code }.managerComment == "Позвонить за час" }
        tap(code)
        waitFor("Позвонить за час")
        tap("Сменить раздел ▾")
        // The chat is picked inside the menu dialog, because "Чат" can also show on the screen
        // behind.
        rule.onNode(hasText("Чат") and hasAnyAncestor(isDialog())).performClick()
        // In the team chat the comment appears under the manager's name with the order code.
        waitFor("Ольга Соколова · $code")
    }

    @Test
    fun aTicketIsAnsweredAndClosed() {
        asCustomer("/api/support", buildJsonObject { put("message", "Где мой заказ?") })
        // The customer's message opened the only conversation.
        val chat = server.conversations.single()
        openSection("Поддержка")
        waitFor("Иван Петров")
        tap("Иван Петров")
        waitFor("Где мой заказ?")
        type(0, "Уже едет к вам")
        tap("Отправить")
        waitFor("Уже едет к вам")
        // The thread's bubbles say who wrote: the client, and the manager by name.
        listOf("Клиент", "Ольга Соколова").forEach { rule.onNodeWithText(it).assertExists() }
        // The reply is stored as the manager's.
        assertEquals("manager", chat.messages.last().jsonString("sender"))
        tap("Закрыть")
        waitFor("Открытых обращений нет")
        assertEquals("closed", chat.status)
    }

    @Test
    fun aBotReplyIsApprovedAsEdited() {
        // The draft is kept to check that approving it stores the edited answer.
        val draft = FaqDraft(server.id(), "Как оплатить заказ?", "Картой", "оплата").also { server.faqDrafts.add(it) }
        openSection("Ответы бота")
        waitFor("Как оплатить заказ?")
        // The second text field holds the answer; the first is left as it is.
        type(1, "Картой на сайте или по счёту")
        tap("Одобрить")
        waitFor("Черновиков ответов бота нет")
        assertEquals(listOf("approved", "Картой на сайте или по счёту"), listOf(draft.status, draft.answer))
    }

    @Test
    fun answeredQuestionsAreCollectedIntoDrafts() {
        asCustomer("/api/support", buildJsonObject { put("message", "Возите ли в Тверь?") })
        // The answer comes from a manager, which is what makes the question one to collect.
        server.addMessage(server.conversations.single(), "manager", server.account("anna@example.ru")!!, "Да, за два дня")
        openSection("Ответы бота")
        waitFor("Черновиков ответов бота нет")
        tap("Собрать предложения из переписки")
        waitFor("Возите ли в Тверь?")
        // The collected draft takes the manager's reply as its answer.
        assertEquals("Да, за два дня", server.faqDrafts.single().answer)
    }

    @Test
    fun aClientRequestIsCalledTakenAndClosed() {
        // A request for 3 tents makes the one lead that the section lists.
        asCustomer("/api/support", buildJsonObject { put("action", "product_request"); put("product_key", tent); put("qty", 3) })
        openSection("Заявки клиентов")
        waitFor("Иван Петров")
        tap("Позвонить")
        // Robolectric records the dial intent instead of starting it, so the test can read it.
        val dial = shadowOf(screen).nextStartedActivity
        // The number dialed is the customer's.
        assertEquals(listOf(Intent.ACTION_DIAL, "tel:+7 900 000-00-01"), listOf(dial.action, dial.data.toString()))
        tap("Взял")
        waitFor("В работе")
        assertEquals("in_progress", server.leads.single().status)
        tap("Закрыл")
        waitFor("Новых заявок нет")
        assertEquals("done", server.leads.single().status)
    }

    @Test
    fun aBusinessRequestIsApprovedAfterConfirmation() {
        val fields = buildJsonObject {
            put("company_name", "ООО Кровля")
            put("inn", "7700000000")
            put("email", "buh@krovlya.ru")
        }
        // The request is pending, so it is listed for checking.
        val request = BusinessRequest(server.id(), fields, "krovlya123", server.stamp()).apply { status = "pending" }
        server.businessRequests.add(request)
        openSection("Заявки юрлиц")
        waitFor("ООО Кровля")
        rule.onNodeWithText("7700000000").assertExists()
        tap("Одобрить")
        // Approval needs the second, confirming tap; the first tap alone leaves the request
        // pending.
        tap("Точно одобрить?")
        waitFor("Заявок юрлиц на проверке нет", substring = true)
        assertEquals("approved", request.status)
    }

    @Test
    fun aTeamMessageIsSent() {
        openSection("Чат")
        waitFor("Сообщение команде")
        type(0, "Машина придёт в 15:00")
        tap("Отправить")
        // The wait covers both: the message has reached the server, and the input field is back on
        // screen.
        waitUntil { server.staffChat.isNotEmpty() && rule.onAllNodes(hasText("Сообщение команде")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Машина придёт в 15:00").assertExists()
        assertEquals("Машина придёт в 15:00", server.staffChat.single().jsonString("body"))
        rule.onNodeWithText("Ольга Соколова").assertExists()
    }

    @Test
    fun aStatusChangeTheServerRefusesSaysSoAndLeavesTheOrderAsItWas() {
        signInCustomer()
        val code = placeOrder(mapOf(tent to 1))
        openSection("Заказы")
        waitFor(code)
        tap(code)
        // The session is locked again on the server, which now refuses the staff's calls.
        server.sessions.values.forEach { it.unlocked = false }
        tap("В сборку")
        waitFor("Не удалось сменить статус заказа $code.")
        // The refusal leaves the order as it was, and the action stays offered.
        assertEquals("new", server.orders.first { it.code == code }.status)
        rule.onNodeWithText("В сборку").assertExists()
    }

    @Test
    fun aSectionWhoseRightIsTakenAwayGoesAndTheScreenFallsBackToTheSummary() {
        asCustomer("/api/support", buildJsonObject { put("action", "product_request"); put("product_key", tent); put("qty", 1) })
        // The manager's rights include client requests, so the section opens for her.
        openSection("Заявки клиентов", "anna@example.ru", "manager123")
        waitFor("Иван Петров")
        // Her rights are cut to the warehouse on the server only; the screen learns of it at the
        // next reload.
        server.accounts.first { it.email == "anna@example.ru" }.permissions = listOf("warehouse")
        // Taking the request reloads the board and the rights; the server no longer lets her take it.
        tap("Взял")
        waitUntil { rule.onAllNodes(hasText("Сводка")).fetchSemanticsNodes().isNotEmpty() }
        // The refused take leaves the lead as it was.
        assertEquals("requested", server.leads.single().status)
        rule.onNodeWithText("Сменить раздел ▾").performClick()
        waitFor("Склад")
        // The reloaded rights drop the section from the menu.
        assertEquals(0, rule.onAllNodes(hasText("Заявки клиентов") and hasAnyAncestor(isDialog())).fetchSemanticsNodes().size)
    }
}
