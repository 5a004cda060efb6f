/*
 * Shows the legal-entity requests awaiting review as a lazy list. Loading restarts when the reload
 * counter, the refresh tick or the session version changes. A placeholder text appears while the
 * list is empty. The same file also decides whether an OkHttp response may be cached, from its
 * status code and Cache-Control, and reads a JSON field as a plain string.
 */
package app.orders

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout.AppUtils as AppSession
import app.model.LegalEntityRequest
import app.theme.LocalAppColors
import app.orders.rememberPollCounter as rememberRefreshTick
import java.net.HttpURLConnection.HTTP_BAD_METHOD
import java.net.HttpURLConnection.HTTP_GONE
import java.net.HttpURLConnection.HTTP_MOVED_PERM
import java.net.HttpURLConnection.HTTP_MOVED_TEMP
import java.net.HttpURLConnection.HTTP_MULT_CHOICE
import java.net.HttpURLConnection.HTTP_NOT_AUTHORITATIVE
import java.net.HttpURLConnection.HTTP_NOT_FOUND
import java.net.HttpURLConnection.HTTP_NOT_IMPLEMENTED
import java.net.HttpURLConnection.HTTP_NO_CONTENT
import java.net.HttpURLConnection.HTTP_OK
import java.net.HttpURLConnection.HTTP_REQ_TOO_LONG
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.Request
import okhttp3.Response

@Composable
fun ResultsSection(
    modifier: Modifier,
) {
    val c = LocalAppColors.current
    val scope = rememberCoroutineScope()
    var requests by remember { mutableStateOf(emptyList<LegalEntityRequest>()) }
    var reloadKey by remember { mutableIntStateOf(0) }
    // The list items report a new value through onProcessingChange. The value is held here so that
    // every item reads the same one.
    var processingId by remember { mutableStateOf("") }
    val refreshTick = rememberRefreshTick()
    var message by remember { mutableStateOf("") }

    // A change to any key cancels the running load and starts a new one. Items bump reloadKey
    // through onReload to force a fetch.
    LaunchedEffect(reloadKey, refreshTick, AppSession.version) {
        loadLegalEntityRequests(onLoaded = { requests = it }, onError = { message = it })
    }
    // While no requests are loaded, message is shown if it is non-blank, otherwise the default
    // text; message is rendered only in this branch.
    if (requests.isEmpty()) {
        Box(
            modifier.fillMaxWidth().padding(24.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = message.ifBlank {
                    "Заявок юрлиц на проверке нет. Заявки клиентов — в разделе «Заявки клиентов»."
                },
                color = c.textSecondary,
                fontSize = 14.sp,
            )
        }
        // The early return skips the list for this composition; it appears once requests is
        // non-empty.
        return
    }
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(12.dp),
    ) {
        legalEntityRequestItems(
            requests,
            c,
            scope,
            processingId,
            onProcessingChange = { processingId = it },
            onReload = { reloadKey++ },
        )
    }
}

fun isResponseCacheable(response: Response, request: Request): Boolean {
    when (response.code) {
        // These codes fall through to the no-store check at the end.
        HTTP_OK, HTTP_NO_CONTENT, HTTP_NOT_AUTHORITATIVE, HTTP_MULT_CHOICE,
        HTTP_MOVED_PERM, 308, HTTP_NOT_FOUND, HTTP_BAD_METHOD, HTTP_GONE,
        HTTP_REQ_TOO_LONG, HTTP_NOT_IMPLEMENTED -> {

        }

        // For 302 and 307 the response needs explicit freshness data. For example, a 302 with no
        // Expires header, no max-age and neither public nor private returns false.
        HTTP_MOVED_TEMP, 307 -> {

            if (response.header("Expires") == null &&
                response.cacheControl.maxAgeSeconds == -1 &&
                !response.cacheControl.isPublic &&
                !response.cacheControl.isPrivate
            ) {
                return false
            }
        }

        else -> {

            // Any status not listed above is never cacheable.
            return false
        }
    }

    // A no-store directive on either the response or the request blocks caching, even for a 200.
    return !response.cacheControl.noStore && !request.cacheControl.noStore
}

fun JsonObject?.getJsonStringContent(key: String): String {
    // A null receiver, a missing key or a non-primitive value such as an object or array all yield
    // "".
    val primitive = (this?.let { it[key] } as? JsonPrimitive) ?: return ""
    val content = primitive.content
    // JsonNull's content is "null", so a JSON null becomes "", as does a string whose value is
    // "null".
    return if (content == "null") "" else content
}
