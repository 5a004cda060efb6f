package app.orders

import android.app.Application
import android.content.Context
import androidx.compose.ui.test.ExperimentalTestApi
import app.mainComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.checkout.UnreadTracker
import android.os.Looper
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The messages screen (route "messages", SupportScreen) against the stand-in shop server. */
// A phone-sized screen, so the whole list (with "Прочитать всё" at its end) is on it.
@Config(qualifiers = "w400dp-h880dp")
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class MessagesScreenTest {
    @get:Rule val rule = mainComposeRule()
    private val server = startStandIn()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before fun setUp() {
        // The tracker gets its context before the screen reads any read marks.
        UnreadTracker.appContext = app
        // commit rather than apply writes the wipe at once, so every notice starts unread.
        app.getSharedPreferences("unread", Context.MODE_PRIVATE).edit().clear().commit()
        signInCustomer()
    }

    @After fun tearDown() {
        // The flow is shared between tests, so it is put back to false.
        UnreadTracker.unreadFlow.value = false
        rule.endTest(server)
    }

    // The screen's coroutines run on the main looper (Dispatchers.Main): each check runs what it holds.
    private fun waitUntil(timeout: Long, condition: () -> Boolean) =
        rule.waitUntil(timeout) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    private fun waitForText(text: String) = waitUntil(30_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun previewsAndUnreadNewsShowAndReadingAllClearsThem() {
        val code = placeOrder(mapOf(TENT to 1))
        rule.showAccountScreen { SupportScreen({}, {}, true, {}, {}, {}, {}) }

        waitForText("$code · Принят")
        waitForText("−10% на геотекстиль")
        // The new order and the seeded marketing notice are unread on the server.
        assertTrue(UnreadTracker.unreadFlow.value)
        // Exactly two unread notices: the order placed above and the seeded notice.
        assertEquals(2, server.notices.count { it.readAt.isBlank() })

        rule.onNodeWithText("Прочитать всё").performClick()
        waitForText("Всё прочитано")
        // Marking notices read reaches the server only after the tap, so this waits for it.
        waitUntil(10_000) { server.notices.all { it.readAt.isNotBlank() } }
        assertFalse(UnreadTracker.unreadFlow.value)
        // After reading all, the first notice's time no longer counts as unread for orders.
        assertFalse(UnreadTracker.isUnread(server.notices.first().createdAt, "orders"))
    }
}
