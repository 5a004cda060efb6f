/*
 * Decides which URLs a WebView may load in place; returning true stops the WebView from loading
 * the URL. Mode 0 allows the shop host plus the listed domain suffixes, and any other mode allows
 * only the shop host.
 */
package app.checkout2

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class HostUrlOverrideClient(private val urlMode: Int) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return when (this.urlMode) {
            // Mode 0 also lets Yandex hosts load inside the WebView
            0 -> {
                // A missing host becomes empty, which matches nothing allowed, so it is blocked.
                val host = request?.url?.host ?: ""
                val allowed = host == Uri.parse("https://shop.example").host ||
                        host.endsWith(".yandexcloud.net") ||
                        host.endsWith(".yandex.ru") ||
                        host.endsWith(".yandex.net")
                !allowed
            }
            else -> {
                val host = request?.url?.host
                // A null host differs from the shop host, so it is blocked too.
                host != Uri.parse("https://shop.example").host
            }
        }
    }
}
