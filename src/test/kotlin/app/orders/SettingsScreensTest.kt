package app.orders

import android.content.Context
import app.mainComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.test.onAllNodesWithText
import app.checkout.MarketApi
import app.checkout.PreferenceKeys
import app.theme.DarkColors
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.TextLayoutResult
import org.robolectric.android.controller.ActivityController
import ru.dorletro.market.MainActivity
import ru.dorletro.market.endApp
import ru.dorletro.market.launch
import ru.dorletro.market.leaveSession
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Settings and appearance against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class SettingsScreensTest {
    @get:Rule val rule = mainComposeRule()
    private val server = startStandIn()

    private var app: ActivityController<MainActivity>? = null

    @After fun tearDown() {
        // The theme is app-wide state. It goes back to "system" so the next test is not drawn
        // dark.
        PreferenceKeys.theme.value = "system"
        // Only the theme test launches the app; the other tests leave app null.
        app?.let { rule.endApp(it, server) }
        rule.endTest(server)
    }

    @Test
    fun aNotificationSwitchReachesTheServer() {
        signInCustomer()
        rule.showAccountScreen { SettingsScreen({}, {}, {}, false) }
        rule.waitForText("Снижение цены и поступление товара")
        rule.tap("Снижение цены и поступление товара")
        // The setting is read back from the server through the API. The tap turns push_price off.
        rule.waitShown(10_000) { runBlocking { MarketApi.getNotificationSettings()["push_price"] } == false }
    }

    @Test
    fun theSystemBackClosesAnOpenDocument() {
        val activity = rule.showAccountScreen { SettingsScreen({}, {}, {}, false) }
        rule.tap("О приложении")
        rule.tap("Политика конфиденциальности")
        rule.waitForText("Документ")
        // The back press goes to the activity's dispatcher on the UI thread, as a system back
        // would.
        rule.runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitShown { rule.onAllNodesWithText("Документ").fetchSemanticsNodes().isEmpty() }
        // Back closes only the document; the settings screen stays.
        rule.onNodeWithText("Настройки").assertExists()
    }

    @Test
    fun theThemeChoiceIsKeptAndColoursTheWholeApp() {
        // The customer signed in on an earlier run; in the app: profile, settings, appearance.
        val context = ApplicationProvider.getApplicationContext<Context>()
        leaveSession(signInCustomer())
        app = rule.launch()
        for (step in listOf("Профиль", "Настройки", "Оформление")) {
            rule.waitForText(step)
            rule.tap(step)
        }
        rule.waitForText("Тёмная")
        rule.tap("Тёмная")
        // The UI is let go idle so the choice is applied before the preference is read.
        rule.waitForIdle()
        val settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
        // The choice is held both in memory and in the "settings" preferences.
        assertEquals("dark" to "dark", PreferenceKeys.theme.value to settings.getString("theme", null))
        // Back on the settings screen, which the choice has coloured too.
        app!!.get().onBackPressedDispatcher.onBackPressed()
        // The colour changes on the next composition, so the test waits for it rather than reading
        // it at once.
        rule.waitShown { textColour("Настройки") == DarkColors.text }
    }

    private fun textColour(text: String): Color? {
        val layouts = mutableListOf<TextLayoutResult>()
        // While no node with the text exists the action throws. The list then stays empty, the
        // colour is null, and the wait tries again.
        runCatching { rule.onNodeWithText(text).performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layouts) } }
        return layouts.firstOrNull()?.layoutInput?.style?.color
    }
}
