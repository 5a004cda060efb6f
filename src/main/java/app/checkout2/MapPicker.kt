/*
 * Shows a full-screen WebView map page that reports chosen places through a JavaScript bridge.
 * MapPicker and MapPointsPicker each wrap their callback in a remembered MapPickAdapter with a
 * different flag and pass it to MapWebView. MapWebView loads the page, exposes the bridge and
 * closes on system back.
 */
package app.checkout2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import android.webkit.WebSettings
import android.webkit.WebView
import app.theme.LocalAppColors
import kotlinx.serialization.json.Json

@Composable
fun MapPicker(onClose: () -> Unit, onPick: (Double, Double, String) -> Unit) {
    // remember keeps one adapter across recompositions, so it holds the onPick from the first
    // composition.
    val pick = remember { MapPickAdapter(onPick, 1) }
    MapWebView("https://maps.example/map-picker.html?native=1", onClose, pick)
}

@Composable
fun MapWebView(url: String, onClose: () -> Unit, onPick: (String, Double, Double, String) -> Unit) {
    androidx.activity.compose.BackHandler(onBack = onClose)
    androidx.compose.foundation.layout.Box(
        modifier = androidx.compose.ui.Modifier
            .fillMaxSize()
            .background(LocalAppColors.current.background)
            .statusBarsPadding()
            .navigationBarsPadding(),
        contentAlignment = androidx.compose.ui.Alignment.Center
    ) {
        // The factory runs once for the view, so a later change to url or to the callbacks does
        // not reach the WebView.
        androidx.compose.ui.viewinterop.AndroidView(
            modifier = androidx.compose.ui.Modifier.fillMaxSize(),
            factory = { ctx ->
                WebView(ctx).apply {
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    settings.setGeolocationEnabled(true)
                    // The page may use scripts, DOM storage and location, but it has no access to
                    // local files or content URIs, and mixed content is blocked.
                    settings.allowFileAccess = false
                    settings.allowContentAccess = false
                    settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                    settings.safeBrowsingEnabled = true
                    webChromeClient = MapChromeClient(ctx)
                    webViewClient = AppWebViewClient(1)
                    // Page scripts reach the bridge as the global object DorletroMapPick.
                    addJavascriptInterface(
                        MapPickBridge(
                            onPick,
                            onClose,
                        ),
                        "DorletroMapPick",
                    )
                    this.loadUrl(url)
                }
            }
        )
    }
}

@Composable
fun MapPointsPicker(lat: Double, lon: Double, onClose: () -> Unit, onPick: (String) -> Unit) {
    val pick = remember { MapPickAdapter(onPick, 0) }
    // The coordinates are appended with Double.toString, so 55.75 gives lat=55.75. Very small
    // magnitudes would appear in E notation.
    MapWebView(
        "https://maps.example/map-picker.html?native=1&mode=points&lat=" + lat + "&lon=" + lon,
        onClose,
        pick
    )
}

/**
 * This parser skips JSON fields that have no matching property.
 */
val json = Json { ignoreUnknownKeys = true }

/** The page's bridge, its geolocation prompt and its link rule, under the names the map uses. */
typealias MapPickBridge = MapPickerBridge
internal typealias MapChromeClient = GeoPermissionChromeClient
typealias AppWebViewClient = HostUrlOverrideClient
