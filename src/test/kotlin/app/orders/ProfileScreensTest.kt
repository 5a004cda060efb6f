package app.orders

import app.mainComposeRule
import app.checkout.AppUtils
import app.checkout.jsonString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import stubs.Account
import stubs.BusinessRequest
import androidx.compose.ui.test.hasSetTextAction
import org.robolectric.android.controller.ActivityController
import ru.dorletro.market.MainActivity
import ru.dorletro.market.endApp
import ru.dorletro.market.launch
import ru.dorletro.market.leaveSession
import stubs.AndroidKeyStoreStandIn
import java.net.HttpURLConnection
import java.net.URL

/**
 * The signed-in profile tab (ProfileScreen) and the editor (ProfileEditScreen) against the stand-in,
 * on their own and in the app (MainActivity), where the session's end shows the sign-in.
 */
// A phone-sized screen: the editor's buttons sit below the fold, and it scrolls to them.
@Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner::class)
class ProfileScreensTest {
    @get:Rule val rule = mainComposeRule()
    private val server = startStandIn()
    private var app: ActivityController<MainActivity>? = null

    @After fun tearDown() {
        if (app != null) rule.endApp(app, server)
        rule.endTest(server)
    }

    /** Starts the app, with [token] as the session an earlier run left, and opens its profile tab. */
    private fun launchOnProfile(token: String? = null) {
        // The app's start reads the session it finds saved, so the session has to be left before
        // the launch.
        leaveSession(token)
        app = rule.launch()
        rule.waitForText("Профиль")
        rule.tap("Профиль")
    }

    @Test
    fun theProfileTabLoadsTheAccountAndLogoutEndsTheSession() {
        val token = signInCustomer()
        var loggedOut = false
        // Only the first callback is watched. The test counts it as the logout, and the other nine
        // do nothing.
        rule.showAccountScreen { ProfileScreen({ loggedOut = true }, {}, {}, {}, {}, {}, {}, {}, {}, {}) }
        rule.waitForText("Иван Петров")
        rule.tap("Выйти из кабинета")
        rule.waitShown(10_000) { loggedOut }
        assertNull(AppUtils.token)
        // The old token is checked at the server itself. A 401 shows that the logout ended the
        // session there, not only in AppUtils.
        val answer = (URL(server.baseUrl + "/api/web-cabinet").openConnection() as HttpURLConnection).run {
            setRequestProperty("Authorization", "Bearer $token")
            responseCode
        }
        assertEquals(401, answer)
    }

    @Test
    fun theEditorSavesTheNameAtTheServer() {
        signInCustomer()
        rule.showAccountScreen { ProfileEditScreen({}, {}) }
        rule.waitShown(10_000) { rule.onAllNodes(androidx.compose.ui.test.hasText("Иван")).fetchSemanticsNodes().isNotEmpty() }
        rule.tap("Редактировать")
        rule.typeInto(0, "Игорь")
        rule.tap("Сохранить")
        // The test's composition resumes effects on the answering thread, where the editor's
        // "saved" Toast cannot show; the save itself is what is checked.
        rule.waitShown(10_000) { cabinetProfile().jsonString("name") == "Игорь" }
    }

    @Test
    fun aSaveThatCannotReachTheServerSaysSo() {
        signInCustomer()
        rule.showAccountScreen { ProfileEditScreen({}, {}) }
        rule.waitShown(10_000) { rule.onAllNodes(androidx.compose.ui.test.hasText("Иван")).fetchSemanticsNodes().isNotEmpty() }
        server.stop()
        rule.tap("Редактировать")
        rule.tap("Сохранить")
        rule.waitForText("Не удалось сохранить данные")
    }

    @Test
    fun aCompanyAccountShowsItsRequisites() {
        val fields = buildJsonObject {
            put("email", "buyer@example.ru")
            put("company_name", "ООО Пример")
            put("inn", "1234567890")
            put("kpp", "123456789")
            put("ogrn", "1234567890123")
        }
        // The approved request and the business account share the e-mail and password that the
        // sign-in below uses.
        server.businessRequests.add(BusinessRequest("r1", fields, "secret123", "").also { it.status = "approved" })
        server.accounts.add(Account("b1", "buyer@example.ru", "secret123", "Пётр", "Сидоров", "", "business", "ООО Пример"))
        signIn("buyer@example.ru", "secret123")
        rule.showAccountScreen { ProfileScreen({}, {}, {}, {}, {}, {}, {}, {}, {}, {}) }
        // The INN shows on the profile itself. The OGRN only shows once the requisites are opened.
        rule.waitForText("1234567890")
        rule.tap("Реквизиты организации")
        rule.waitForText("1234567890123")
    }

    @Test
    fun aTokenTheServerRejectsOnAGetShowsTheSignIn() {
        launchOnProfile(signInCustomer())
        rule.waitForText("Иван Петров")
        // The server ends the session; the tab's next visit reloads the overview (a GET) and gets 401.
        server.sessions.clear()
        rule.tap("Главная")
        rule.tap("Профиль")
        rule.waitForText("Войти в кабинет")
        assertNull(AppUtils.token)
    }

    @Test
    fun aResumeShowsTheNameItLoads() {
        launchOnProfile(signInCustomer())
        rule.waitForText("Иван Петров")
        server.account("ivan@example.ru")!!.name = "Игорь"
        // Nothing is tapped here, so only the resume can bring the changed name onto the screen.
        app!!.pause().resume()
        rule.waitForText("Игорь Петров")
    }

    @Test
    fun deletingTheAccountEndsTheSession() {
        launchOnProfile(signInCustomer())
        rule.tap("Мои данные")
        rule.waitForText("ivan@example.ru")
        rule.tap("Удалить профиль")
        // The password goes into the last text field on screen, which is the confirmation's field
        // and not one of the editor's.
        rule.typeInto(rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size - 1, "market123")
        rule.tap("Удалить профиль навсегда")
        rule.waitForText("Войти в кабинет")
        assertNull(AppUtils.token)
        assertNull(server.account("ivan@example.ru"))
    }

    @Test
    fun theSessionOutlivesARelaunchInTheSecureStore() {
        AndroidKeyStoreStandIn.install()
        launchOnProfile()
        rule.typeInto(0, "ivan@example.ru")
        rule.typeInto(1, "market123")
        // The sign-in button is tapped only after the robot check is passed.
        rule.passRobotCheck()
        rule.tap("Войти в кабинет")
        rule.waitForText("Иван Петров")
        app!!.pause().stop().destroy()
        // The process ends with the app: only what the secure store kept is left.
        AppUtils.token = null
        launchOnProfile()
        rule.waitForText("Иван Петров")
    }
}
