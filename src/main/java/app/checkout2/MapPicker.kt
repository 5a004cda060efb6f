package app.checkout2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.market.ui.MarketScreenCallbacks
import app.theme.LocalAppColors
import kotlinx.serialization.json.Json

@Composable
fun MapPicker(onClose: () -> Unit, onPick: (Double, Double, String) -> Unit) {
    // Remembered so the same adapter survives recomposition instead of being rebuilt each time.
    val pick = remember { MapPickAdapter(onPick, 1) }
    MapWebView("https://maps.example/map-picker.html?native=1", onClose, pick)
}

@Composable
fun MapWebView(url: String, onClose: () -> Unit, onPick: (Double, Double, String) -> Unit) {
    // Back closes the picker rather than leaving the screen.
    androidx.activity.compose.BackHandler(onBack = onClose)
    androidx.compose.foundation.layout.Box(
        modifier = androidx.compose.ui.Modifier
            .fillMaxSize()
            .background(LocalAppColors.current.background)
            .statusBarsPadding()
            .navigationBarsPadding(),
        contentAlignment = androidx.compose.ui.Alignment.Center
    ) {
        androidx.compose.ui.viewinterop.AndroidView(
            modifier = androidx.compose.ui.Modifier.fillMaxSize(),
            factory = MarketScreenCallbacks(onPick, onClose, url, 6)
        )
    }
}

@Composable
fun MapPointsPicker(lat: Double, lon: Double, onClose: () -> Unit, onPick: (String) -> Unit) {
    val pick = remember { MapPickAdapter(onPick, 0) }
    MapWebView(
        "https://maps.example/map-picker.html?native=1&mode=points&lat=" + lat + "&lon=" + lon,
        onClose,
        pick
    )
}

/**
 * Ignores unknown keys so extra fields in parsed JSON do not fail decoding.
 */
val json = Json { ignoreUnknownKeys = true }
