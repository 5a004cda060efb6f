package app.checkout2

import android.Manifest
import android.app.Application
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.mainComposeRule
import androidx.test.core.app.ApplicationProvider
import app.showScreen
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The map picker's WebView: what it may load, whom it lets locate the phone, how the page's calls arrive. */
@RunWith(RobolectricTestRunner::class)
class MapPickerTest {
    @get:Rule val rule = mainComposeRule()
    private val picks = mutableListOf<Triple<Double, Double, String>>()
    private var closed = 0

    /**
     * Walks the whole view tree depth-first and collects every WebView, so `single()` in
     * mapWebView fails if the picker shows none or more than one.
     */
    private fun View.webViews(): List<WebView> = when (this) {
        is WebView -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).webViews() }
        else -> emptyList()
    }

    private fun mapWebView(): WebView {
        // Each pick is recorded as (lat, lon, address) in arrival order, and each close adds one,
        // so the tests can check both order and count.
        val activity = showScreen { MapPicker(onClose = { closed++ }, onPick = { lat, lon, address -> picks += Triple(lat, lon, address) }) }
        rule.waitForIdle()
        return activity.window.decorView.webViews().single()
    }

    /**
     * A main-frame GET with a gesture; only the URL differs between the checks.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun onlyTheShopLoadsInsideTheMap() {
        val client = shadowOf(mapWebView()).webViewClient
        // The decision rests on the request's URL, so a plain WebView serves as the view argument.
        val view = WebView(ApplicationProvider.getApplicationContext())
        // true keeps the WebView from loading the address itself.
        assertEquals(false, client.shouldOverrideUrlLoading(view, request("https://shop.example/checkout")))
        assertEquals(true, client.shouldOverrideUrlLoading(view, request("https://maps.example/map-picker.html")))
        // A page on another host is kept out, and so is a request that is null.
        assertEquals(true, client.shouldOverrideUrlLoading(view, request("https://pay.yandex.ru/")))
        assertEquals(true, client.shouldOverrideUrlLoading(view, null as WebResourceRequest?))
    }

    @Test
    fun geolocationGoesOnlyToTheShopAndOnlyWithTheLocationPermission() {
        val chrome = shadowOf(mapWebView()).webChromeClient
        val answers = mutableListOf<Pair<String?, Boolean>>()
        // Every answer must have retain false: no grant or refusal outlasts the prompt that asked.
        val callback = GeolocationPermissions.Callback { origin, allow, retain -> answers += origin to allow; assertEquals(false, retain) }
        val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())

        app.grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        // The shop's origin is allowed with or without a path; another host, a host that only
        // starts with the shop's name, and a null origin are refused.
        for (origin in listOf("https://shop.example", "https://shop.example/map", "https://maps.example", "https://shop.example.evil", null)) {
            chrome.onGeolocationPermissionsShowPrompt(origin, callback)
        }
        // With both location permissions denied, even the shop's origin is refused, which is the
        // last answer below.
        app.denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        chrome.onGeolocationPermissionsShowPrompt("https://shop.example", callback)

        assertEquals(
            listOf("https://shop.example" to true, "https://shop.example/map" to true, "https://maps.example" to false,
                "https://shop.example.evil" to false, null to false, "https://shop.example" to false),
            answers,
        )
    }

    @Test
    fun thePageBridgeHandsOnPointsAndClosing() {
        val bridge = shadowOf(mapWebView()).getJavascriptInterface("DorletroMapPick") as MapPickerBridge
        // The page sends everything as strings, in the order address, latitude, longitude; the
        // coordinates are parsed to Double.
        bridge.onPick("Химки, Ленинградское ш., 16", "55.889", "37.430")
        // A coordinate the page sends unreadable arrives as 0.0.
        bridge.onPick("Москва", "north", "37.6", "кв. 5")
        bridge.onClose()
        // The extra fourth argument leaves the address exactly as sent ("Москва").
        assertEquals(listOf(Triple(55.889, 37.430, "Химки, Ленинградское ш., 16"), Triple(0.0, 37.6, "Москва")), picks)
        // onClose reaches the picker's onClose exactly once.
        assertEquals(1, closed)
    }
}
