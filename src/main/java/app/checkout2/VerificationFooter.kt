/*
 * Shows a full-screen verification panel: a header with a title and a close action above a hosted
 * Android View. captchaContent fills that view with a JavaScript-enabled WebView that loads the
 * check page and registers a bridge whose token is handed to onResult. onDismiss is reached only
 * through the close text.
 */
package app.checkout2

import android.content.Context
import android.view.View
import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.theme.AppColors

/**
 * Private layout shell taking a view factory, so any platform View can sit under the header;
 * systemBarsPadding keeps the header and content clear of the system bars.
 */
@Composable
private fun VerificationFooter(
    colors: AppColors,
    viewFactory: (Context) -> View,
    onClose: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize().background(colors.background).systemBarsPadding()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Проверка", color = colors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
            Text("Закрыть", color = colors.accent, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.clickable { onClose() }.padding(6.dp))
        }
        // The factory runs when the AndroidView is first created, not on every recomposition, so
        // the WebView and its loaded page persist across recompositions.
        AndroidView(factory = { viewFactory(it) }, modifier = Modifier.fillMaxSize())
    }
}

/**
 * The "not a robot" check: the captcha page in a WebView under the page's header. The page hands its
 * token to JsTokenBridge, which calls from the page's own thread, so the token is passed on on the
 * main thread.
 */
@Composable
fun captchaContent(colors: AppColors, onResult: (String?) -> Unit, onDismiss: () -> Unit) {
    VerificationFooter(colors, { context ->
        WebView(context).apply {
            // Without JavaScript the page could neither run its check nor call the bridge.
            settings.javaScriptEnabled = true
            webViewClient = HostUrlOverrideClient(0)
            // Registered before loadUrl so the interface exists when the page first runs; page
            // scripts must reach it under the name "Android".
            addJavascriptInterface(JsTokenBridge { token -> post { onResult(token) } }, "Android")
            loadUrl("https://shop.example/captcha.html")
        }
    }, onDismiss)
}
