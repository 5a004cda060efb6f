/*
 * Keeps links to the shop host and its subdomains inside the WebView by returning false. Every
 * other link, including one with no host, goes to an ACTION_VIEW intent, and true is returned even
 * when that launch fails.
 */
package app.checkout2

import android.content.Context
import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class ExternalLinkClient(private val context: Context) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val host = request.url.host.orEmpty()
        if (host.equals("shop.example") || host.endsWith(".shop.example")) return false
        runCatching {
            context.startActivity(Intent(Intent.ACTION_VIEW, request.url))
        }
        return true
    }
}
