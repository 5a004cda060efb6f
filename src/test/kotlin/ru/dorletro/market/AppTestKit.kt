package ru.dorletro.market

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import app.checkout.AppHelper
import app.checkout.AppUtils
import app.checkout.CrashReporter
import app.checkout.DeepLinkParser
import app.checkout.FileStorage
import app.checkout.SecurePrefs
import app.orders.CatalogScroll
import app.orders.HomeCache
import coil.Coil
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import ru.dorletro.market.data.AddressBook
import ru.dorletro.market.data.Cart
import ru.dorletro.market.data.Favorites
import stubs.ShopServer
import app.orders.resetCartStores
import app.orders.resetSession

/** The stand-in server for a test, with the app pointed at it and the app's stores emptied. */
fun startApp(): ShopServer = ShopServer().start(0).also {
    // Port 0 picks a free port, so the URL is read from the started server.
    System.setProperty("dorletro.shop.url", it.baseUrl)
    resetApp()
    // State written outside a composition is handed on at once (here, at the start, at a link and
    // at the end): once an earlier test's looper reset has lost Compose's own hand-on, it would
    // otherwise wait for it and never get idle.
    Snapshot.sendApplyNotifications()
    app.restartUiDispatch()
}

/** Leaves [token] where the app's start finds the session that an earlier run left. */
fun leaveSession(token: String?) {
    // commit writes at once, so a launch right after it finds the token.
    androidx.test.core.app.ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("session", Context.MODE_PRIVATE)
        .edit().putString("token", token).commit()
}

/**
 * Starts the app as the launcher does, or as [link] (a VIEW intent) does, and lets the opening
 * cover's 900 ms pass on the test's clock.
 */
fun ComposeTestRule.launch(link: String? = null): ActivityController<MainActivity> {
    val intent = Intent(androidx.test.core.app.ApplicationProvider.getApplicationContext(), MainActivity::class.java)
    // Only with a link is the intent a VIEW with data; without one it starts as the launcher does.
    if (link != null) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link))
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also {
        Snapshot.sendApplyNotifications()
        // 1 000 ms on the test clock covers the 900 ms cover.
        mainClock.advanceTimeBy(1_000)
    }
}

/** Hands the running app a link, as the system does for a tapped link or notification. */
fun ActivityController<MainActivity>.open(link: String) {
    // Reaches the running activity as a new intent, not as a new start.
    newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    Snapshot.sendApplyNotifications()
}

/** Ends the app's composition, stops the stand-in and empties the stores again. */
fun ComposeTestRule.endApp(app: ActivityController<MainActivity>?, server: ShopServer) {
    // A plain View replaces the content, so the app's composition ends before its server stops.
    app?.get()?.let { activity -> runOnUiThread { activity.setContentView(View(activity)) } }
    server.stop()
    System.clearProperty("dorletro.shop.url")
    resetApp()
    Snapshot.sendApplyNotifications()
    waitForIdle()
}

fun ComposeTestRule.waitForText(text: String) =
    waitUntil(10_000) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

/**
 * Takes back what MainActivity's start hands the process-wide holders (contexts, the disk cache,
 * the HTTP client built on them, the crash handler), so that the tests after it start bare.
 */
fun forgetAppStart() {
    AppUtils.context = null
    AppUtils.appContext = null
    AppUtils.lockContext = null
    Cart.appContext = null
    Favorites.appContext = null
    AddressBook.appContext = null
    SecurePrefs.appContext = null
    AppHelper.appContext = null
    AppHelper.sharedHttpClient = null
    FileStorage.cacheDir = null
    Coil.reset()
    (Thread.getDefaultUncaughtExceptionHandler() as? CrashReporter)?.let { Thread.setDefaultUncaughtExceptionHandler(it.defaultHandler) }
    // The start's writes outside a composition (the resume count, the link) are handed on now.
    Snapshot.sendApplyNotifications()
}

private fun resetApp() {
    forgetAppStart()
    resetSession()
    // Otherwise a link left pending by an earlier test would open in the next one.
    DeepLinkParser.pendingLink.value = null
    resetCartStores()
    AddressBook.addresses.clear()
    HomeCache.page = null
    HomeCache.promo = null
    HomeCache.items.clear()
    CatalogScroll.list = null
}
