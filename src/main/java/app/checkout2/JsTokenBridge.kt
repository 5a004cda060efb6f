/*
 * Exposes onToken to page JavaScript and forwards each received token to the callback.
 */
package app.checkout2

import android.webkit.JavascriptInterface

class JsTokenBridge(private val tokenCallback: Function1<String, Unit>) {
    @JavascriptInterface
    fun onToken(token: String) {
        tokenCallback.invoke(token)
    }
}
