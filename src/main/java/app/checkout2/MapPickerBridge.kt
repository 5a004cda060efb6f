/*
 * Exposes onPick and onClose to page JavaScript and forwards each call to the lambda given to the
 * constructor.
 */
package app.checkout2

import android.webkit.JavascriptInterface

/** Мост из WebView: выбор точки на карте и закрытие. */
class MapPickerBridge(
  private val pick: (address: String, lat: Double, lon: Double, detail: String) -> Unit,
  private val close: () -> Unit,
) {
  @JavascriptInterface
  fun onPick(address: String, lat: String, lon: String, detail: String) {
    // Coordinates that fail to parse become 0.0. The three-argument overload passes an empty
    // detail string.
    pick(address, lat.toDoubleOrNull() ?: 0.0, lon.toDoubleOrNull() ?: 0.0, detail)
  }

  @JavascriptInterface
  fun onPick(address: String, lat: String, lon: String) {
    pick(address, lat.toDoubleOrNull() ?: 0.0, lon.toDoubleOrNull() ?: 0.0, "")
  }

  @JavascriptInterface
  fun onClose() {
    close()
  }
}
