package app.orders

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout2.OrderItemRenderer
import app.theme.LocalAppColors
import kotlinx.serialization.json.JsonObject

/**
 * The clients' requests from the admin board ("leads"), one card each (OrderItemRenderer, kind
 * 0): call, take, close. [error] stands in for the empty list's text; [onRefresh] reloads the
 * board after a request was taken or closed. LeadsSection in KeyDispatchHelper.kt is this
 * section in its compiled form; that file stays out of the build.
 */
@Composable
fun ClientRequestsPanel(data: JsonObject, error: String, onRefresh: () -> Unit, modifier: Modifier) {
    val colors = LocalAppColors.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The request being taken or closed; its buttons show the wait meanwhile.
    val busy = remember { mutableStateOf("") }
    val leads = data.list("leads")
    // An empty list shows the error text if there is one, otherwise the no-requests text. The
    // return skips the list entirely.
    if (leads.isEmpty()) {
        EmptyMessage(error.ifBlank { "Новых заявок нет" }, modifier)
        return
    }
    LazyColumn(modifier = modifier.fillMaxSize(), contentPadding = PaddingValues(12.dp)) {
        // Items go by index. The renderer receives the whole list and reads its own entry from it.
        items(leads.size) { index ->
            OrderItemRenderer(0, scope, onRefresh, busy, leads, colors, context, null, null)(this, index)
        }
    }
}

/** A client request's action button; while [loading], it shows an ellipsis and takes no taps. */
@Composable
fun OrderActionButton(label: String, loading: Boolean, modifier: Modifier, onClick: () -> Unit) {
    val colors = LocalAppColors.current
    // While loading, taps are disabled, so one action cannot be sent twice.
    Box(
        modifier = modifier.height(42.dp).clip(RoundedCornerShape(12.dp)).background(colors.surfaceVariant)
            .clickable(enabled = !loading, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(if (loading) "…" else label, color = colors.textPrimary, fontSize = 13.5.sp, fontWeight = FontWeight.SemiBold)
    }
}
