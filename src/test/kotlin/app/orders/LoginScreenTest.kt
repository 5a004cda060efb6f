package app.orders

import app.mainComposeRule
import app.checkout.AppUtils
import app.checkout.MarketApi
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlinx.serialization.json.JsonObject
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import app.checkout.SocialReturnLink
import app.market.ui.SocialLoginSuspend
import app.market.ui.Tab
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import app.checkout.jsonString

/** The profile tab while signed out (LoginScreen) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LoginScreenTest {
    @get:Rule val rule = mainComposeRule()
    /**
     * A fresh server for each test instance.
     */
    private val server = startStandIn()
    private var loggedIn = false

    @After fun tearDown() = rule.endTest(server)

    private fun signedInEmail() = runBlocking {
        (MarketApi.refreshOverview()["profile"] as JsonObject).jsonString("email")
    }

    @Test
    fun emailSignInShowsTheServersErrorThenKeepsTheSession() {
        rule.showAccountScreen { LoginScreen { loggedIn = true } }
        // Fields are addressed by position: 0 is the email and 1 the password.
        rule.typeInto(0, "ivan@example.ru")
        rule.typeInto(1, "wrong-password")
        rule.passRobotCheck()
        rule.tap("Войти в кабинет")
        rule.waitForText("Проверьте почту и пароль.")
        // A refused sign-in must leave no token and must not call the callback.
        assertTrue(AppUtils.token == null && !loggedIn)

        // The email from the failed try stays; only the password changes.
        rule.typeInto(1, "market123")
        rule.tap("Войти в кабинет")
        rule.waitShown(10_000) { loggedIn }
        assertEquals("ivan@example.ru", signedInEmail())
    }

    @Test
    fun signUpConfirmsTheMailedCodeAndSignsIn() {
        rule.showAccountScreen { LoginScreen { loggedIn = true } }
        rule.tap("Создать пароль")
        rule.typeInto(0, "Пётр")
        rule.typeInto(1, "Петров")
        rule.typeInto(2, "+7 900 111-22-33")
        rule.typeInto(3, "petr@example.ru")
        rule.typeInto(4, "secret123")
        rule.passRobotCheck()
        rule.tap("Создать пароль")
        rule.waitForText("Код подтверждения отправлен на petr@example.ru. Он действует 15 минут.")

        // The code comes from the server's record of the mail; `!!` fails the test if no code was
        // sent.
        rule.typeInto(1, server.lastCode("petr@example.ru")!!)
        rule.tap("Подтвердить")
        rule.waitShown(10_000) { loggedIn }
        val profile = runBlocking { MarketApi.refreshOverview()["profile"] as JsonObject }
        assertEquals("Пётр" to "+7 900 111-22-33", profile.jsonString("name") to profile.jsonString("phone"))
    }

    @Test
    fun theSocialReturnLinksCodeSignsIn() {
        val activity = rule.showAccountScreen { LoginScreen { loggedIn = true } }
        rule.tap("Войти с VK ID")
        // The Custom Tab opens the stand-in's sign-in page, which sends the browser back with a code.
        val page = shadowOf(activity).nextStartedActivity.data.toString().replace("https://shop.example", server.baseUrl)
        // Redirects are not followed, so the Location header carrying the return link and its code
        // can be read.
        val back = (URL(page).openConnection() as HttpURLConnection).run {
            instanceFollowRedirects = false
            getHeaderField("Location")
        }
        val code = Uri.parse(back).getQueryParameter("code")!!
        val signedIn = mutableStateOf(false)
        runBlocking {
            // The sign-in step runs in runBlocking's scope, so signedIn is final before it is
            // checked.
            SocialLoginSuspend(activity, mutableStateOf(SocialReturnLink(code, "")), mutableStateOf(Tab.Home), signedIn)(this)
        }
        assertTrue(signedIn.value)
        val profile = runBlocking { MarketApi.refreshOverview()["profile"] as JsonObject }
        assertEquals("Пользователь VK", profile.jsonString("name"))
    }
}
