/*
 * Renders a team chat panel and several board lists (orders, client assignments, audit or error
 * entries), reading everything from a JsonObject board through the list and string helpers at the
 * end of the file. Each list screen falls back to EmptyMessage when its list is empty, showing the
 * caller's status text if it isn't blank. Otherwise each list draws its rows in a LazyColumn,
 * often inside the shared rounded SectionCard. TeamChatPanel and OrdersScreen keep their own
 * Compose state and launch repository calls on a remembered coroutine scope. After a chat send,
 * the panel bumps a key that makes its LaunchedEffect load the messages again.
 */
package app.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Text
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout.AppCounter
import app.theme.LocalAppColors
import java.time.LocalDate
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import androidx.compose.runtime.RememberObserver as K_2
import app.checkout2.ChatMessageItem
import app.checkout2.ItemsListContent
import app.checkout2.OrderCard
import app.orders.rememberPollCounter as rememberRefreshTick

/**
 * Wraps content in a rounded, bordered surface card. The 5dp vertical padding comes before the
 * clip, so it spaces cards apart outside the shape; the 12dp padding comes after the border, so it
 * insets the content inside it.
 */
@Composable
fun SectionCard(content: @Composable ColumnScope.() -> Unit) {
    val colors = LocalAppColors.current
    // Clip comes before background so the fill follows the 14dp rounded corners instead of
    // painting a square behind them.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 5.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(colors.surface)
            .border(1.dp, colors.border, RoundedCornerShape(14.dp))
            .padding(12.dp)
    ) {
        content()
    }
}

/**
 * Chat panel with a scrolling message list that takes all spare height above a single input row
 * with a send button.
 */
@Composable
fun TeamChatPanel(modifier: Modifier) {
    val colors = LocalAppColors.current
    val scope = rememberCoroutineScope()
    // Holds the last loaded result; it is replaced whole on each reload, never appended to.
    var messages by remember { mutableStateOf(emptyList<JsonObject>()) }
    var message by remember { mutableStateOf("") }
    // Bumped only after a successful send, so the effect below reloads the conversation with the
    // new message.
    var reloadKey by remember { mutableIntStateOf(0) }
    val refreshTick = rememberRefreshTick()

    // The effect restarts, cancelling any load still running, whenever reloadKey, refreshTick or
    // AppCounter.counter.intValue changes. For example, one send moves reloadKey from 0 to 1 and
    // triggers exactly one new load.
    LaunchedEffect(reloadKey, refreshTick, AppCounter.counter.intValue) {
        messages = TeamChatRepository.loadMessages()
    }

    Column(modifier = modifier.fillMaxWidth()) {
        // weight(1f) lets the list fill the space the input row leaves, keeping the row pinned at
        // the bottom.
        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            contentPadding = PaddingValues(12.dp),
        ) {
            // Each index is passed to the ChatMessageItem built over the whole messages list.
            items(messages.size) { with(ChatMessageItem(messages, colors, 0)) { invoke(it) } }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Box stacks its children, so the placeholder is drawn under the text field and
            // disappears as soon as the message has non-blank text.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(12.dp))
                    .background(colors.inputBackground)
                    .padding(horizontal = 12.dp, vertical = 12.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                // Placeholder while the input is blank
                if (message.isBlank()) {
                    Text(text = "Сообщение команде", color = colors.textMuted, fontSize = 13.5.sp)
                }
                BasicTextField(
                    value = message,
                    onValueChange = { message = it },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(color = colors.textPrimary, fontSize = 13.5.sp),
                    cursorBrush = SolidColor(colors.accent),
                )
            }

            // The button is greyed and not clickable while the message is blank, so
            // whitespace-only input is never sent.
            Box(
                modifier = Modifier
                    .padding(start = 8.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(if (message.isBlank()) colors.textMuted else colors.accent)
                    .clickable(enabled = !message.isBlank()) {
                        // The text is trimmed once, at tap time, so edits made while the send is
                        // running don't change what gets sent.
                        val text = message.trim()
                        scope.launch {
                            TeamChatRepository.send(text)
                            // The input is cleared only after send returns; if send throws, the
                            // code never reaches this line and the typed text stays.
                            message = ""
                            reloadKey++
                        }
                    }
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                Text(
                    text = "Отправить",
                    color = Color.White,
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}

/**
 * Lists each client assignment's client_name in a card. A missing or non-array client_assignments
 * key counts as empty.
 */
@Composable
fun ClientAssignmentsList(board: JsonObject, status: String, modifier: Modifier) {
    val colors = LocalAppColors.current
    val assignments = board.list("client_assignments")
    if (assignments.isEmpty()) {
        // A non-blank status, such as a loading or error text from the caller, takes the place of
        // the default empty text.
        EmptyMessage(if (status.isBlank()) "Закреплённых клиентов нет" else status, modifier)
        return
    }
    LazyColumn(
        modifier = modifier.fillMaxWidth(),
        contentPadding = PaddingValues(12.dp),
    ) {
        items(assignments) { assignment ->
            SectionCard {
                Text(text = assignment.string("client_name"), color = colors.textPrimary, fontSize = 13.5.sp)
            }
        }
    }
}

/**
 * Centred, padded text used as the whole content of a screen whose list is empty.
 */
@Composable
fun EmptyMessage(text: String, modifier: Modifier) {
    val colors = LocalAppColors.current
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(24.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = text, color = colors.textSecondary, fontSize = 14.sp)
    }
}

/**
 * Single-line text field with a small label above it; the caller owns the value and receives every
 * edit through onValueChange.
 */
@Composable
fun LabeledField(label: String, value: String, onValueChange: (String) -> Unit) {
    val colors = LocalAppColors.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
    ) {
        Text(text = label, color = colors.textMuted, fontSize = 11.5.sp)
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 4.dp)
                .clip(RoundedCornerShape(11.dp))
                .background(colors.surface)
                .border(1.dp, colors.border, RoundedCornerShape(11.dp))
                .padding(horizontal = 12.dp, vertical = 10.dp),
            textStyle = TextStyle(color = colors.textPrimary, fontSize = 13.5.sp),
            singleLine = true,
            cursorBrush = SolidColor(colors.accent),
        )
    }
}

/**
 * showErrors switches both the source key (technical_errors or audit_log) and the default empty
 * text, so one composable serves both lists.
 */
@Composable
fun AuditList(board: JsonObject, showErrors: Boolean, status: String, modifier: Modifier) {
    val colors = LocalAppColors.current
    val entries = board.list(if (showErrors) "technical_errors" else "audit_log")
    if (entries.isEmpty()) {
        EmptyMessage(
            if (status.isBlank()) {
                if (showErrors) "Ошибок нет" else "Записей нет"
            } else {
                status
            },
            modifier,
        )
        return
    }
    LazyColumn(
        modifier = modifier.fillMaxWidth(),
        contentPadding = PaddingValues(12.dp),
    ) {
        // Rows are built by index; ItemsListContent receives the full list and the showErrors flag
        // along with it.
        items(entries.size) { index ->
            ItemsListContent(index, entries, showErrors, colors)
        }
    }
}

/**
 * Order board with two tabs, three sort modes and an inline comment form for one order at a time.
 */
@Composable
fun OrdersScreen(board: JsonObject, status: String, modifier: Modifier) {
    val colors = LocalAppColors.current
    val orders = board.list("orders")
    if (orders.isEmpty()) {
        EmptyMessage(if (status.isBlank()) "Заказов нет" else status, modifier)
        return
    }

    val scope = rememberCoroutineScope()
    // Holds the id of the one order whose comment form is open, or blank when none is open.
    // Tapping the same order again closes it.
    var expandedOrderId by remember { mutableStateOf("") }
    // The order whose status is being advanced (blank when none) and the last action's outcome.
    val busyOrderId = remember { mutableStateOf("") }
    val notice = remember { mutableStateOf("") }
    // A single comment draft is shared by all orders, so text typed for one order is still there
    // if another order's form is opened.
    var comment by remember { mutableStateOf("") }
    var sortMode by remember { mutableIntStateOf(0) }
    val sortLabels = listOf("Сначала новые", "Сначала в работе", "По сумме")
    var tab by remember { mutableIntStateOf(0) }
    // Captured once as year-month-day text and kept for as long as this screen stays in
    // composition. Today's orders are matched by searching created_at for this text.
    val todayStr = remember { LocalDate.now().toString() }
    val cancelledStatuses = listOf("completed", "cancelled")

    // Tab 1: finished orders; otherwise today's orders that are still open
    val filteredOrders = remember(tab, orders, todayStr) {
        if (tab == 1) {
            orders.filter { it.string("status") in cancelledStatuses }
        } else {
            orders.filter {
                it.string("status") !in cancelledStatuses && it.string("created_at").contains(todayStr)
            }
        }
    }

    // Mode 1 ranks by position in statusPriority. A status not in that list gets index -1 and
    // sorts ahead of new, and sortedBy keeps equal ranks in their filtered order. Mode 2 puts the
    // largest total first and treats an unparseable total as 0.0. Any other mode sorts created_at
    // as text, newest first, which is chronological only for a fixed-width timestamp format.
    val displayOrders = remember(filteredOrders, sortMode) {
        val statusPriority = listOf("awaiting_payment", "new", "paid", "assembling", "ready_pickup", "delivering")
        when (sortMode) {
            1 -> filteredOrders.sortedBy { statusPriority.indexOf(it.string("status")) }
            2 -> filteredOrders.sortedByDescending { it.string("total").toDoubleOrNull() ?: 0.0 }
            else -> filteredOrders.sortedByDescending { it.string("created_at") }
        }
    }

    LazyColumn(
        modifier = modifier.fillMaxWidth(),
        contentPadding = PaddingValues(12.dp),
    ) {
        // The notice, tab row and sort row share one list item, so they scroll away together with
        // the orders.
        item {
            if (notice.value.isNotBlank()) {
                Text(text = notice.value, color = colors.accent, fontSize = 12.5.sp, modifier = Modifier.padding(bottom = 8.dp))
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                listOf("Сегодня", "Завершённые").forEachIndexed { index, label ->
                    Text(
                        text = label,
                        color = if (tab == index) colors.accent else colors.textMuted,
                        fontSize = 13.5.sp,
                        modifier = Modifier.clickable { tab = index },
                    )
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                sortLabels.forEachIndexed { index, label ->
                    Text(
                        text = label,
                        color = if (sortMode == index) colors.accent else colors.textMuted,
                        fontSize = 11.5.sp,
                        modifier = Modifier.clickable { sortMode = index },
                    )
                }
            }
        }
        items(displayOrders) { order ->
            val orderId = order.string("id")
            SectionCard {
                // The per-order flag is remembered under its orderId, so it stays with its order
                // when sorting moves the row. busyOrderId and notice are passed as MutableState
                // holders, not as their current values.
                OrderCard(remember(orderId) { mutableStateOf(false) }, order, colors, order.string("status"), scope, busyOrderId, notice)(this)
                Text(
                    text = "Комментарий",
                    color = colors.textPrimary,
                    fontSize = 13.5.sp,
                    modifier = Modifier.clickable {
                        expandedOrderId = if (expandedOrderId == orderId) "" else orderId
                    },
                )
                if (expandedOrderId == orderId) {
                    LabeledField("Комментарий", comment) { comment = it }
                    Text(
                        text = "Отправить",
                        color = colors.accent,
                        fontSize = 13.5.sp,
                        modifier = Modifier
                            .padding(top = 8.dp)
                            .clickable(enabled = !comment.isBlank()) {
                                // The draft is trimmed at tap time, and the form is cleared and
                                // closed only after addComment returns.
                                val text = comment.trim()
                                scope.launch {
                                    // The comment is sent under order_code, not under the id used
                                    // for expanding the card.
                                    OrdersRepository.addComment(order.string("order_code"), text)
                                    comment = ""
                                    expandedOrderId = ""
                                }
                            },
                    )
                }
            }
        }
    }
}

/**
 * Returns a new list of the object elements under key. A missing key or a non-array value gives an
 * empty list, and non-object elements are dropped. For example, [{"a":1}, 3] yields one element.
 */
fun JsonObject.list(key: String): ArrayList<JsonObject> {
    val items: Iterable<JsonElement> = this[key] as? JsonArray ?: emptyList()
    return items.filterIsInstanceTo(ArrayList())
}

fun JsonObject?.string(key: String): String {
    // A null receiver, a missing key, or an object or array value all give "". A number is
    // returned as its JSON text, so a total of 12.5 gives "12.5".
    val value = (this?.get(key) as? JsonPrimitive)?.content ?: ""
    // JSON null comes through as the literal text "null"
    if (value == "null") {
        return ""
    }
    return value
}

/**
 * Empty onForgotten and onAbandoned let subclasses override only onRemembered.
 */
abstract class NoOpCallbacks : K_2 {
    /**
     * No cleanup is needed when the object leaves composition.
     */
    override fun onForgotten() {}

    /**
     * No cleanup is needed when a remember is abandoned before composition completes.
     */
    override fun onAbandoned() {}
}
