package app.orders

import android.content.Context
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import app.mainComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.checkout.AppUtils
import app.checkout.DeviceLoginFlow
import app.showScreen
import app.theme.LocalAppColors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import ru.dorletro.market.MainActivity
import ru.dorletro.market.forgetAppStart
import stubs.AndroidKeyStoreStandIn
import stubs.ShopServer

/** Staff mode's unlock: the PIN, the e-mailed code and the device key, as the routes open it. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class StaffPinScreenTest {
    // Effects run on the main thread as on the phone: the biometric prompt must be started there.
    @get:Rule val rule = mainComposeRule()
    private val server = ShopServer().start(0)
    private val context get() = ApplicationProvider.getApplicationContext<Context>()
    private var route by mutableStateOf("staffLock")

    @Before fun setUp() {
        System.setProperty("dorletro.shop.url", server.baseUrl)
        // The lock's preferences are read through lockContext, so it is set before any screen is
        // shown.
        AppUtils.lockContext = context
        AndroidKeyStoreStandIn.install()
    }

    @After fun tearDown() {
        server.stop()
        System.clearProperty("dorletro.shop.url")
        // The lock preferences hold the saved code, its algorithm and the failure count. Clearing
        // them means the next test starts with no code set.
        AppUtils.lockPrefs()?.edit()?.clear()?.commit()
        AppUtils.lockContext = null
        AppUtils.token = null
        // Whether the device is registered is held in static state, and it would outlive the test.
        DeviceLoginFlow.deviceRegistered = false
        forgetAppStart()
        // The token's setter writes Compose state; the main looper hands that on before the next test.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The routes "staffLock" and "staff" as MainScreenContent switches them. */
    @Composable private fun Routes() {
        // Any route but the lock shows its own name, which lets the tests wait for "route staff".
        if (route == "staffLock") StaffPinScreen(onBack = { route = "back" }, onSuccess = { route = "staff" }) else Text("route $route")
    }

    /**
     * Each digit is tapped on the keypad by its label.
     */
    private fun type(digits: String) = digits.forEach { rule.onNodeWithText(it.toString()).performClick() }

    /** Waits with the main looper running, where the screen's effects and the prompt's callbacks go. */
    private fun waitUntil(condition: () -> Boolean) = rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    private fun waitFor(text: String) = waitUntil { rule.onAllNodesWithTextCount(text) > 0 }

    @Test
    fun aSetCodeThenEnteredUnlocksStaffModeThroughTheMailedCodeAndAWrongOneCountsAFailure() {
        val token = signIn("owner@example.ru", "owner123")
        showScreen { Routes() }
        // With no code saved, the screen asks for a new one.
        rule.onNodeWithText("Придумайте код").assertExists()
        type("123456")
        rule.onNodeWithText("Повторите код").assertExists()
        type("123456")
        waitFor("route staff")
        // The code is kept together with the name of the algorithm it was stored under.
        assertEquals("pbkdf2-sha256-210000", AppUtils.lockPrefs()!!.getString("algo", null))

        rule.runOnIdle { route = "staffLock" }
        rule.onNodeWithText("Введите код").assertExists()
        type("000000")
        waitFor("Не подошёл код")
        // One wrong entry is one failure. A right entry sets the count back to 0.
        assertEquals(1, AppUtils.lockPrefs()!!.getInt("fails", 0))
        // The right code goes on to the server's unlock: no device key yet, so the mailed code.
        type("123456")
        waitFor("Код из письма")
        assertEquals(0, AppUtils.lockPrefs()!!.getInt("fails", 0))
        type(server.lastCode("owner@example.ru")!!)
        waitFor("route staff")
        assertTrue(server.sessions[token]!!.unlocked)
    }

    @Test
    fun theMailedCodeRegistersTheDeviceKeyAndTheKeySignsTheNextSignIn() {
        // The code is set before the screen opens, so the screen asks for it rather than for a new
        // one.
        AppUtils.setPin("123456")
        // Biometrics are made available, with both strong biometrics and the device credential, so
        // the fingerprint option works.
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java)).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG or BiometricManager.Authenticators.DEVICE_CREDENTIAL)
        }
        // The app starts before the sign-in, so its start finds no saved session.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Signed in once the app has started (its start reads the session it finds saved).
        signIn("owner@example.ru", "owner123")
        activity.get().setContent { LocalAppColors.provide(false) { Routes() } }

        // No key is known yet: the server mails a code, and the code screen takes it.
        rule.onNodeWithText("Отпечатком — быстрее").performClick()
        waitFor("Код из письма")
        type(server.lastCode("owner@example.ru")!!)
        waitFor("route staff")
        val owner = server.account("owner@example.ru")!!
        // The mailed code registered this device's public key as the owner's only staff key.
        assertEquals(listOf(AppUtils.devicePublicKey()), owner.staffKeys)

        // A new session is locked again; the fingerprint signs the server's challenge.
        DeviceLoginFlow.deviceRegistered = false
        val token = signIn("owner@example.ru", "owner123")
        assertEquals(false, server.sessions[token]!!.unlocked)
        rule.runOnIdle { route = "staffLock" }
        rule.onNodeWithText("Отпечатком — быстрее").performClick()
        // The prompt is started on the main looper, and the wait keeps that looper running until
        // the prompt appears.
        waitUntil { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        waitFor("route staff")
        assertTrue(server.sessions[token]!!.unlocked)
        // Signing with the key registers no second key.
        assertEquals(1, owner.staffKeys.size)
        activity.pause().stop().destroy()
    }
}

/**
 * Gives 0 when no node has the text.
 */
private fun androidx.compose.ui.test.junit4.ComposeTestRule.onAllNodesWithTextCount(text: String) =
    onAllNodes(androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes().size
