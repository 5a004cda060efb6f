package app

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import app.theme.LocalAppColors
import org.robolectric.Robolectric

/**
 * Shows a screen composable the way the app's root does (inside LocalAppColors.provide), on a plain
 * ComponentActivity under Robolectric. Use with createEmptyComposeRule(), which finds the content.
 */
fun showScreen(content: @Composable () -> Unit): ComponentActivity {
    val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    activity.setContent { LocalAppColors.provide(false) { content() } }
    return activity
}
