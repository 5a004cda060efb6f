package app.orders

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import app.mainComposeRule
import androidx.test.core.app.ApplicationProvider
import app.checkout.PriceCalculator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Promotions and loyalty as MainScreenContent opens them, against the stand-in. */
@Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner::class)
class PromotionsScreenTest {
    @get:Rule val rule = mainComposeRule()
    private val server = startStandIn()

    @After fun tearDown() {
        // The price scope is app-wide state. It is emptied so it cannot carry into the next test.
        PriceCalculator.scope.value = emptyList()
        rule.endTest(server)
    }

    @Test
    fun aCodeIsCopiedACategoryPromotionOpensItsCategoryAndTheMonthsProgressShows() {
        signInCustomer()
        // This order of two tents is what the month's progress below counts.
        placeOrder(mapOf(TENT to 2))
        val opened = mutableListOf<String>()
        rule.showAccountScreen { PromotionsScreen({}, { opened += it }) }
        // The screen shows the code once it has loaded; every step after depends on that.
        rule.waitForLoad("START500")
        rule.tap("Копировать")
        rule.waitForText("Скопирован")
        val clipboard = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)!!
        assertEquals("START500", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // The category's promotion is the week's card; it opens its category.
        rule.tap("К товарам →")
        // The callback is read once the UI is idle, when the tap has reached it.
        rule.runOnIdle { assertEquals(listOf("Геотекстиль"), opened) }
        // The month's orders against the ladder: 1 380 roubles, the next step 3% from 50 000 (the
        // thousands are set off by the locale's own space).
        val progress = Regex("Ваши заказы за месяц: 1.380 ₽ · до 3% осталось 48.620 ₽\\.")
        // A node can carry several texts, and any one of them may match.
        val shown = SemanticsMatcher("the month's progress") { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { progress.matches(it.text) } }
        rule.waitShown(10_000) { rule.onAllNodes(shown).fetchSemanticsNodes().isNotEmpty() }
    }
}
