/*
 * Reads the order code, builds a payment link on the IO dispatcher and opens it with an
 * ACTION_VIEW intent.
 */
package app.checkout2

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.checkout.paymentLink
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OpenOrderLinkAction(
    private val paramLookup: (String) -> String?,
    private val busyState: MutableState<Boolean>,
    private val context: Context,
) {
    public suspend fun run() {
        val code = paramLookup("order_code")
        val url = withContext(Dispatchers.IO) {
            // A missing code is passed on through orEmpty rather than stopping here.
            paymentLink(code.orEmpty())
        }
        // The busy flag clears once the link call returns, whether or not a link came back.
        busyState.value = false
        // A null or blank link opens nothing.
        if (url != null && !url.isBlank()) {
            try
            {
                context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
            } catch (e: Throwable) {
                // No activity could open the link; nothing else to do.
            }
        }
    }
}
