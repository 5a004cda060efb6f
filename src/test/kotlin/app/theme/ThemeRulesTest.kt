package app.theme

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ThemeRulesTest {
    @Test
    fun provideGivesTheDarkSetOnlyWhenAskedAndTheLightSetElsewhere() {
        val seen = mutableListOf<AppColors>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            seen += LocalAppColors.current
            // Inside provide(false), AppColors.current gives the same light set as the local.
            LocalAppColors.provide(false) { seen += AppColors.current }
            LocalAppColors.provide(true) { seen += LocalAppColors.current }
        }
        // The composition runs only when the main looper is idled, so seen is empty before this.
        shadowOf(Looper.getMainLooper()).idle()
        // Outside any provide, the default is the light set.
        assertEquals(listOf(LightColors, LightColors, DarkColors), seen)
    }
}
