package ru.dorletro.market

import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import ru.dorletro.market.data.Cart

/** The start: the app opens on the home feed with the tabs, keeps what was saved, and goes back. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class MainActivityTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val server = startApp()
    private var app: ActivityController<MainActivity>? = null

    @After fun tearDown() = rule.endApp(app, server)

    @Test
    fun theAppOpensOnTheFeedWithTheSavedCartAndTheTabsSwitchAndGoBack() {
        // The cart as an earlier run saved it: two of the stand-in's geogrid.
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("cart", Context.MODE_PRIVATE).edit()
            .putString("items", """[{"qty":2,"product":{"name":"Геосетка дорожная","spec":"5 x 50 м · 50 кН/м","price":5100.0}}]""").commit()
        app = rule.launch()
        rule.waitForText("Скидка на весь геотекстиль до конца сезона")
        // performScrollToNode throws until the list is composed and holds the product, so each
        // failure is retried for up to ten seconds.
        rule.waitUntil(10_000) {
            runCatching { rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)).performScrollToNode(hasText("Геосетка дорожная")) }.isSuccess
        }
        // The tab bar, with the saved cart's count on its badge.
        rule.waitForText("Главная")
        // The badge shows 2, the quantity of the single saved line.
        rule.onNodeWithText("2").assertExists()
        assertEquals(listOf(2), Cart.items.map { it.qty })
        rule.onNodeWithText("Каталог").performClick()
        rule.waitForText("КАТЕГОРИИ")
        // Back from a category's list returns to the categories.
        // (A category takes taps once its count has come in.)
        val tents = hasText("Тенты") and isEnabled()
        // The lazy categories list matches by its scroll-to-index action; the scroll is retried
        // until "Тенты" exists and is enabled.
        rule.waitUntil(10_000) { runCatching { rule.onNode(hasScrollToIndexAction()).performScrollToNode(tents) }.isSuccess }
        rule.onNode(tents).performClick()
        rule.waitForText("КАТАЛОГ")
        back()
        rule.waitForText("КАТЕГОРИИ")
        // Back returns to the tab before, the feed where it was left.
        back()
        // Back is handled on the next frame, so the test waits for the categories screen to leave
        // before checking the feed.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("КАТЕГОРИИ").fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Геосетка дорожная").assertExists()
        // A category the feed opens goes back to the feed.
        val category = hasText("Геосетка") and hasClickAction()
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)).performScrollToNode(category)
        rule.onNode(category).performClick()
        rule.waitForText("КАТАЛОГ")
        back()
        rule.waitForText("Скидка на весь геотекстиль до конца сезона")
        // Nothing is left to undo there, so one more back leaves the app.
        rule.waitForIdle()
        back()
        assertTrue(app!!.get().isFinishing)
    }

    /**
     * Goes through the dispatcher directly, so registered back handlers run before the activity's
     * own fallback.
     */
    private fun back() = app!!.get().onBackPressedDispatcher.onBackPressed()
}
