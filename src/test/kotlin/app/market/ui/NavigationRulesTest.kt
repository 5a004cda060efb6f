package app.market.ui

import android.app.Activity
import android.content.Intent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NavigationRulesTest {
    @Test
    fun historyStepsBackAndSkipsRepeats() {
        // The history holds the routes under the current one, not the current one itself.
        val nav = NavHistory("home")
        nav.navigateTo("cart")
        // Going to the route already shown adds nothing, so after "orders" the history is home,
        // cart.
        nav.navigateTo("cart")
        nav.navigateTo("orders")
        assertEquals(listOf("home", "cart"), nav.history.toList())
        nav.goBack()
        assertEquals("cart", nav.currentState)
        // Going back from "home", with nothing under it, leaves no current state.
        nav.goBack(); nav.goBack()
        assertNull(nav.currentState)
        // A root (the staff workspace after its PIN) has nothing under it: back leaves it for the tabs.
        nav.navigateTo("settings")
        nav.navigateTo("staffLock")
        // setRoot drops everything under the new root.
        nav.setRoot("staff")
        assertEquals("staff" to emptyList<String>(), nav.currentState to nav.history.toList())
        nav.goBack()
        assertNull(nav.currentState)
    }

    @Test
    fun modeZeroToastsAndOtherModesOpenTheLink() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Mode 0 shows the text as a toast.
        MessageOrLinkHandler(app, 0)("Нет сети")
        assertEquals("Нет сети", ShadowToast.getTextOfLatestToast())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Any other mode opens the text as an ACTION_VIEW link, which needs an Activity to start
        // from.
        MessageOrLinkHandler(activity, 1)("https://shop.example/terms.html")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://shop.example/terms.html", intent.dataString)
    }

    @Test
    fun tabHistoryRecordsChangesSkipsARestoredTabAndKeepsTwelve() {
        val screen = mutableStateOf(Tab.Home)
        val last = mutableStateOf(Tab.Home)
        val restoring = mutableStateOf(false)
        val history = SnapshotStateList<Tab>()
        fun record() = RecordHistoryLambda(null, screen, last, restoring, history).invoke(null, null)
        // The first record finds screen equal to last and records nothing; changing to Cart
        // records Home.
        record()
        screen.value = Tab.Cart; record()
        assertEquals(listOf(Tab.Home), history.toList())
        // A restored tab is not recorded, and recording lowers the restoring flag again.
        restoring.value = true
        screen.value = Tab.Home; record()
        assertEquals(listOf(Tab.Home), history.toList())
        assertFalse(restoring.value)
        // Fourteen more changes would make 15 entries; only the newest 12 stay.
        for (tab in List(7) { listOf(Tab.Catalog, Tab.Profile) }.flatten()) { screen.value = tab; record() }
        assertEquals(12, history.size)
        // The newest entry is the tab left last (Catalog), and `last` holds the one now shown.
        assertEquals(listOf(Tab.Profile, Tab.Catalog), history.takeLast(2))
        assertEquals(Tab.Profile, last.value)
    }

    @Test
    fun tabActionsClearTheHistoryExceptTheSupportShortcut() {
        val nav = NavHistory("home")
        nav.navigateTo("orders")
        val tab = mutableStateOf<Tab?>(Tab.Home)
        // Action 5 is the support shortcut: it keeps the history, pushes the current route and
        // clears the tab.
        SetTabAction(nav, tab, 5).invoke()
        assertEquals(listOf("home", "orders"), nav.history.toList())
        assertEquals("support", nav.currentState)
        assertNull(tab.value)
        // Action 0 clears the history and the route and selects Profile.
        SetTabAction(nav, tab, 0).invoke()
        assertEquals(emptyList<String>(), nav.history.toList())
        assertNull(nav.currentState)
        assertEquals(Tab.Profile, tab.value)
    }
}
