package app

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import kotlinx.coroutines.Dispatchers
import app.theme.LocalAppColors
import org.robolectric.Robolectric

/**
 * Shows a screen composable the way the app's root does (inside LocalAppColors.provide), on a plain
 * ComponentActivity under Robolectric. Use with mainComposeRule(), which finds the content.
 */
fun showScreen(content: @Composable () -> Unit): ComponentActivity {
    val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    activity.setContent { LocalAppColors.provide(false) { content() } }
    return activity
}

/**
 * The Compose rule with the screens' effects on the main thread (Dispatchers.Main), as on the phone:
 * a coroutine back from a background call carries on there, not on the worker thread.
 */
@OptIn(ExperimentalTestApi::class)
fun mainComposeRule(): ComposeTestRule = createEmptyComposeRule(Dispatchers.Main)
