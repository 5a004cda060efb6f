package app.orders

import android.os.Looper
import android.view.View
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import app.showScreen
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAncestors
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import app.endBackgroundWork
import app.checkout.AppUtils
import app.checkout.FileStorage
import app.checkout.MarketApi
import app.checkout.jsonString
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import app.checkout.OverviewCache
import app.checkout2.JsTokenBridge
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.ShopServer
import java.time.Duration

/** The stand-in server for a test, with the app pointed at it and the session state cleared. */
fun startStandIn(): ShopServer {
    val server = ShopServer().start(0)
    System.setProperty("dorletro.shop.url", server.baseUrl)
    resetSession()
    return server
}

/**
 * Ends the shown screen's composition (a focused field's cursor would keep it busy), stops the
 * stand-in and clears the session; then lets Compose apply those state writes, which would
 * otherwise still be pending when the next test starts.
 */
fun ComposeTestRule.endTest(server: ShopServer) {
    // Replacing the content view disposes the composition, so the focused field's cursor stops
    // keeping Compose busy.
    shown?.let { activity -> runOnUiThread { activity.setContentView(View(activity)) } }
    shown = null
    // What the test set going ends against this test's stand-in.
    endBackgroundWork()
    stopStandIn(server)
    // Lets Compose apply the state writes above before the next test starts.
    waitForIdle()
}

/** Stops the stand-in, unpoints the app from it and clears the session that startStandIn began. */
fun stopStandIn(server: ShopServer) {
    server.stop()
    // Cleared so no later code reaches a server that has stopped.
    System.clearProperty("dorletro.shop.url")
    resetSession()
}

/** Signs an account in the way the sign-in form does, and returns the token. */
fun signIn(email: String, password: String): String = runBlocking {
    MarketApi.requestJsonObject(
        mapOf("mode" to "email_login", "captcha_token" to "test", "email" to email, "password" to password, "captcha_token" to "test"),
    ).jsonString("token").also { AppUtils.token = it }
}

/** Signs the stand-in's customer in. */
fun signInCustomer(): String = signIn("ivan@example.ru", "market123")

/** The signed-in account's profile as the stand-in's web cabinet gives it. */
fun cabinetProfile(): JsonObject = runBlocking { MarketApi.refreshOverview()["profile"] as JsonObject }

/** Ends the session, with the token that the app's secure store keeps for the whole test run. */
fun resetSession() {
    AppUtils.token = null
    // openSecurePrefs may give null; commit() writes synchronously, so the token is gone before
    // anything reads it again.
    AppUtils.openSecurePrefs(ApplicationProvider.getApplicationContext())?.edit()?.remove("token")?.commit()
    OverviewCache.overview = null
    FileStorage.memoryCache.clear()
}

/** Shows a screen as app.showScreen does and remembers its activity for [endTest]. */
fun ComposeTestRule.showAccountScreen(content: @Composable () -> Unit): ComponentActivity =
    showScreen(content).also { shown = it }

/**
 * Only one screen at a time: showAccountScreen sets it and endTest clears it.
 */
private var shown: ComponentActivity? = null

fun ComposeTestRule.waitForText(text: String) = waitShown { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

/**
 * Waits until [condition] holds; each check first runs a frame's time (16 ms) of the main looper,
 * where the screens' effects (Dispatchers.Main, as on the phone) carry on after their background
 * calls and their delays end.
 */
fun ComposeTestRule.waitShown(timeout: Long = 10_000, condition: () -> Boolean) =
    waitUntil(timeout) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); condition() }

/** Types into the index-th text field on screen. */
fun ComposeTestRule.typeInto(index: Int, text: String) {
    // The index counts every text field in the tree, including those scrolled out of view.
    onAllNodes(hasSetTextAction())[index].scrolledTo().performTextReplacement(text)
}

/** Taps the text, scrolling it into view first. */
fun ComposeTestRule.tap(text: String) {
    onNodeWithText(text).scrolledTo().performClick()
}

/** The node, scrolled into view where it sits in a scrolling column (off-screen nodes take no taps). */
private fun SemanticsNodeInteraction.scrolledTo() =
    if (onAncestors().filter(hasScrollAction()).fetchSemanticsNodes().isEmpty()) this else performScrollTo()

/**
 * Passes the "not a robot" check: opens it and hands a token to the page's bridge, as the captcha
 * page would (the captcha service is a sign-in service and does not run here).
 */
fun ComposeTestRule.passRobotCheck() {
    tap("Подтвердите, что вы не робот")
    waitForIdle()
    // The check opens in a dialog, so its WebView is found in the latest dialog's views.
    val webView = findWebView(ShadowDialog.getLatestDialog().window!!.decorView)!!
    val bridge = shadowOf(webView).getJavascriptInterface("Android") as JsTokenBridge
    runOnUiThread { bridge.onToken("captcha-passed") }
    // Waits until the form reports the check as passed.
    waitForText("Проверка пройдена")
}

/**
 * Returns the first WebView depth-first, or null when there is none.
 */
private fun findWebView(view: View): WebView? = when (view) {
    is WebView -> view
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
    else -> null
}
