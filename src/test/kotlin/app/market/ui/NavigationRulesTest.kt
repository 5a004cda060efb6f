package app.market.ui

import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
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
        val nav = NavHistory("home")
        nav.navigateTo("cart")
        nav.navigateTo("cart")
        nav.navigateTo("orders")
        assertEquals(listOf("home", "cart"), nav.history.toList())
        nav.goBack()
        assertEquals("cart", nav.currentState)
        nav.goBack(); nav.goBack()
        assertNull(nav.currentState)
    }

    @Test
    fun modeZeroToastsAndOtherModesOpenTheLink() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        MessageOrLinkHandler(app, 0)("Нет сети")
        assertEquals("Нет сети", ShadowToast.getTextOfLatestToast())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        MessageOrLinkHandler(activity, 1)("https://shop.example/terms.html")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://shop.example/terms.html", intent.dataString)
    }
}
