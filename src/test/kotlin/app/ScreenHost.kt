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
import android.os.Handler
import android.os.Looper
import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor
import androidx.compose.runtime.snapshots.Snapshot
import app.checkout.AppHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf
import ru.dorletro.market.data.Cart

/**
 * Shows a screen composable the way the app's root does (inside LocalAppColors.provide), on a plain
 * ComponentActivity under Robolectric. Use with mainComposeRule(), which finds the content.
 */
fun showScreen(content: @Composable () -> Unit): ComponentActivity {
    val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    // The light set always applies (dark is false), so assertions can use LightColors.
    activity.setContent { LocalAppColors.provide(false) { content() } }
    return activity
}

/**
 * The Compose rule with the screens' effects on the main thread (Dispatchers.Main), as on the phone:
 * a coroutine back from a background call carries on there, not on the worker thread. After the
 * test it waits out the test's background work ([endBackgroundWork]).
 */
@OptIn(ExperimentalTestApi::class)
fun mainComposeRule(): ComposeTestRule = BackgroundEndingRule(createEmptyComposeRule(Dispatchers.Main))

@OptIn(ExperimentalTestApi::class)
private class BackgroundEndingRule(private val rule: ComposeTestRule) : ComposeTestRule by rule {
    override fun apply(base: Statement, description: Description): Statement {
        val inner = rule.apply(base, description)
        return object : Statement() {
            // The dispatch is restarted before the test. The wait runs in finally, so a failing
            // test still ends its background work.
            override fun evaluate() = try { restartUiDispatch(); inner.evaluate() } finally { endBackgroundWork() }
        }
    }
}

/**
 * Posts Compose's UI dispatch (AndroidUiDispatcher.Main) afresh. A state write that another test
 * (or a worker thread) made after that test's last looper run had its dispatch posted, and dropped
 * when Robolectric cleared the main looper; the dispatcher, still counting it as posted, would hand
 * on no more writes, and Compose would never get idle in this JVM again.
 */
fun restartUiDispatch() {
    // This reflects on private fields of AndroidUiDispatcher; if a Compose release renames them,
    // getDeclaredField throws NoSuchFieldException.
    val ui = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
    fun field(name: String) = AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }.get(ui)
    (field("handler") as Handler).post(field("dispatchCallback") as Runnable)
}

/**
 * Lets a cart sync (Cart.scope) or a call still in flight end, then hands on the Compose state they
 * wrote. Left running, such work takes the test's session token to the next test's stand-in (whose
 * 401 clears that test's session), or writes state after the main looper's last run: the hand-on of
 * that write, dropped when Robolectric clears the looper, keeps Compose from getting idle in every
 * later test of the JVM.
 */
fun endBackgroundWork() {
    // Only the children at this moment are joined. Cart.scope must carry a Job, or !! throws.
    runBlocking { Cart.scope.coroutineContext[Job]!!.children.toList().joinAll() }
    val calls = AppHelper.sharedHttpClient?.dispatcher
    // The wait is at most 2,000 × 10 ms = 20 s, then the code goes on regardless. The loop always
    // takes 2,000 turns, sleeping only while calls run.
    repeat(2_000) { if (calls != null && calls.runningCallsCount() > 0) Thread.sleep(10) }
    // Notifications go out before the looper idles, so the dispatch they post runs in this idle.
    Snapshot.sendApplyNotifications()
    shadowOf(Looper.getMainLooper()).idle()
}
