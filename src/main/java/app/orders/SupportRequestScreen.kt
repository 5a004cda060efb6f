/*
 * Shows a list of support requests and, once one is tapped, a detail view with its messages and a
 * reply field. The `item` state picks the mode: null shows the list and non-null shows the detail
 * view. Two effects reload the list and the open request's messages whenever `loadKey`, the poll
 * tick or AppCounter's counter changes. The close and send actions run in this composition's
 * coroutine scope and get `loadKey`, so they can trigger a reload after they act.
 */
package app.orders

import app.checkout.AppCounter
import app.checkout2.closeSupportTicket as ClickHandler
import app.checkout2.ChatMessageItem
import app.checkout2.ItemsRefresher
import app.checkout2.LoadListById
import app.checkout2.sendSupportReply as ReplyPoster
import app.theme.LocalAppColors
import androidx.activity.compose.BackHandler as BackPressHandler
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.clickable
import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

abstract class SupportRequestScreen {
    abstract fun setLoading(value: Boolean)
    abstract fun setEnabled(value: Boolean)

    companion object {
        @JvmStatic
        @Composable
        fun RequestContent(modifier: Modifier) {
            val colors = LocalAppColors.current
            val scope = rememberCoroutineScope()
            // Requests shown in list mode; when this is empty, a message takes the list's place.
            val itemsByPage = remember { mutableStateOf(emptyList<JsonObject>()) }
            // The open request. Setting it from a list row switches to the detail view, and
            // setting it to null returns to the list.
            val item = remember { mutableStateOf<JsonObject?>(null) }
            val detail = remember { mutableStateOf(emptyList<JsonObject>()) }
            val reply = remember { mutableStateOf("") }
            // True while a reply is being posted. It disables the send button and swaps its label
            // for an ellipsis.
            val replying = remember { mutableStateOf(false) }
            // Changing this value restarts both loading effects.
            val loadKey = remember { mutableStateOf(0) }

            // While a request is open, going back returns to the list
            BackPressHandler(item.value != null) { item.value = null }

            val tick = rememberPollCounter()
            val error = remember { mutableStateOf("") }

            // A change to any key cancels the running refresh and starts a new one. ItemsRefresher
            // is built with the list and error states and then invoked.
            LaunchedEffect(loadKey.value, tick, AppCounter.counter.intValue) {
                ItemsRefresher(itemsByPage, error)()
            }
            // Also keyed on the open request, so picking a different one cancels the previous load
            // and starts a new one with the item and detail states.
            LaunchedEffect(item.value, loadKey.value, tick, AppCounter.counter.intValue) {
                LoadListById(item, detail)
            }

            val active = item.value
            if (active == null) {
                // An empty list shows the error text if there is one, otherwise a "no open
                // requests" message. The early return skips the list for this composition.
                if (itemsByPage.value.isEmpty()) {
                    Box(modifier.fillMaxWidth().padding(24.dp), Alignment.Center) {
                        Text(if (error.value.isBlank()) "Открытых обращений нет" else error.value, fontSize = 14.sp, color = colors.text)
                    }
                    return
                }
                LazyColumn(modifier.fillMaxWidth(), contentPadding = PaddingValues(12.dp)) {
                    items(itemsByPage.value) { request ->
                        Row(Modifier.fillMaxWidth().clickable { item.value = request }.padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                getString(request, "customer_name"),
                                fontSize = 14.sp,
                                color = colors.accent,
                                fontWeight = FontWeight.SemiBold
                            )
                            Spacer(Modifier.weight(1f))
                            // An ISO-style timestamp is cut to its first 16 characters, which is
                            // the date plus hours and minutes, and its "T" separator becomes a
                            // space.
                            Text(
                                getString(request, "updated_at").take(16).replace("T", " "),
                                fontSize = 12.5.sp,
                                color = colors.textSecondary
                            )
                        }
                    }
                }
                return
            }

            Column(modifier.fillMaxWidth()) {
                Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        "\u2039 К обращениям",
                        fontSize = 13.5.sp,
                        color = colors.accent,
                        modifier = Modifier.clickable {
                            // The draft is cleared so it does not carry over to the next request
                            // that is opened.
                            item.value = null
                            reply.value = ""
                        }
                    )
                    Spacer(Modifier.weight(1f))
                    Text(
                        "Закрыть",
                        fontSize = 13.sp,
                        color = colors.text,
                        modifier = Modifier.clickable { scope.launch { ClickHandler(active, item, loadKey) } }
                    )
                }
                LazyColumn(Modifier.weight(1f).fillMaxWidth(), contentPadding = PaddingValues(horizontal = 12.dp)) {
                    // For each index, a ChatMessageItem is built over the whole message list and
                    // invoked with that index to draw one message.
                    items(detail.value.size) { with(ChatMessageItem(detail.value, colors, 1)) { invoke(it) } }
                }
                Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        Modifier.weight(1f).clip(RoundedCornerShape(12.dp)).background(colors.surface).padding(horizontal = 12.dp, vertical = 12.dp),
                        Alignment.CenterStart
                    ) {
                        // The hint is drawn under the text field only while the reply is blank, so
                        // it disappears as soon as text is entered.
                        if (reply.value.isBlank()) Text("Ответ клиенту", fontSize = 13.5.sp, color = colors.textSecondary)
                        BasicTextField(
                            value = reply.value,
                            onValueChange = { reply.value = it },
                            modifier = Modifier.fillMaxWidth(),
                            textStyle = TextStyle(color = colors.inputText, fontSize = 13.5.sp),
                            cursorBrush = SolidColor(colors.accent)
                        )
                    }
                    // Sending needs non-blank text and no reply already in flight, which blocks
                    // double taps.
                    val canSend = reply.value.isNotBlank() && !replying.value
                    Box(
                        Modifier.padding(start = 8.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(if (canSend) colors.accent else colors.textSecondary)
                            .clickable(enabled = canSend) {
                                // ReplyPoster gets the open request, the in-flight flag, the draft
                                // and `loadKey`.
                                scope.launch { ReplyPoster(active, replying, reply, loadKey) }
                            }
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        Alignment.CenterStart
                    ) {
                        Text(
                            if (replying.value) "…" else "Отправить",
                            fontSize = 13.5.sp,
                            color = Color.White,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }
        }

        // Returns "" when the object is null, the key is missing or the value is not a primitive.
        // JSON null also becomes "", because its content is the text "null"; a string holding
        // "null" is treated the same way.
        fun getString(json: JsonObject?, key: String): String =
            (json?.get(key) as? JsonPrimitive)?.content.orEmpty().let { if (it == "null") "" else it }
    }
}
