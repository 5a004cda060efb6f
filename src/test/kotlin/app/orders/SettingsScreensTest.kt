package app.orders

import android.content.Context
import app.mainComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import app.checkout.MarketApi
import app.checkout.PreferenceKeys
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Settings and appearance against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {
    @get:Rule val rule = mainComposeRule()
    private val server = startStandIn()

    @After fun tearDown() {
        PreferenceKeys.theme.value = "system"
        rule.endTest(server)
    }

    @Test
    fun aNotificationSwitchReachesTheServer() {
        signInCustomer()
        rule.showAccountScreen { SettingsScreen({}, {}, {}, false) }
        rule.waitForText("Снижение цены и поступление товара")
        rule.tap("Снижение цены и поступление товара")
        rule.waitShown(10_000) { runBlocking { MarketApi.getNotificationSettings()["push_price"] } == false }
    }

    @Test
    fun theSystemBackClosesAnOpenDocument() {
        val activity = rule.showAccountScreen { SettingsScreen({}, {}, {}, false) }
        rule.tap("О приложении")
        rule.tap("Политика конфиденциальности")
        rule.waitForText("Документ")
        rule.runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitShown { rule.onAllNodesWithText("Документ").fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Настройки").assertExists()
    }

    @Test
    fun theThemeChoiceIsKeptAndApplied() {
        rule.showAccountScreen { AppearanceScreen {} }
        rule.tap("Тёмная")
        rule.waitForIdle()
        val settings = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("settings", Context.MODE_PRIVATE)
        assertEquals("dark" to "dark", PreferenceKeys.theme.value to settings.getString("theme", null))
    }
}
