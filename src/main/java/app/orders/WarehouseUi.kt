/*
 * Builds the Compose screens of the staff workspace. WarehouseScreen holds the screen state, shows
 * only the sections that the permissions loaded by StaffRepository allow, and switches between
 * section panels through a picker dialog. Its warehouse view filters orders into stacks by
 * delivery method and type, and by a scanned code. It then lists unlabeled orders before labeled
 * ones as OrderCard rows. Reloads come from the keys of its LaunchedEffect blocks: the unlock
 * flag, a refresh counter bumped by buttons, the tick from rememberPollCounter, the chosen section
 * and the shared AppCounter. The smaller composables take plain values and callbacks.
 */
package app.orders

import androidx.activity.compose.BackHandler
import androidx.biometric.BiometricManager
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.FontWeight.Companion.Bold as TitleFontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import kotlinx.coroutines.delay
import kotlinx.serialization.json.JsonObject
import ru.dorletro.market.data.WarehouseOrder
import app.theme.LocalAppColors
import app.checkout.AppCounter
import app.checkout.AppHelper
import app.checkout.HtmlContentMapper
import app.checkout.MarketApi
import app.checkout2.PackagingItemContent
import kotlinx.coroutines.launch
import app.checkout.AppUtils as StaffUtils
import app.orders.AuditList as JournalPanel
import app.orders.ClientAssignmentsList as ClientsPanel
import app.orders.FlashcardComposables.renderSentenceBuilder as BotRepliesPanel
import app.orders.OrdersScreen as OrdersPanel
import app.orders.ResultsSection as BusinessRequestsPanel
import app.orders.SupportRequestScreen.Companion.RequestContent as SupportPanel

/**
 * Draws a rounded, clickable box with a bold centred label. With primary set it uses the accent
 * background and white text; otherwise it uses the second surface colour and the theme text
 * colour. The caller's modifier comes first in the chain, so a width or weight it carries applies
 * before the clip. The 12 dp vertical padding comes after clickable, so it lies inside the
 * tappable area.
 */
@Composable
fun ActionButton(
    label: String,
    primary: Boolean,
    modifier: Modifier,
    onClick: () -> Unit
) {
    val c = LocalAppColors.current
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(if (primary) c.accent else c.surface2)
            .clickable { onClick() }
            .padding(vertical = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            label,
            color = if (primary) Color.White else c.text,
            fontSize = 13.5.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Shows one warehouse order as a card that switches between a summary and a detail view on tap.
 * The expanded flag is remembered with the order number as key, so a card that is handed a
 * different order starts collapsed again. labeled decides whether the barcode labels and the
 * labels-applied button appear. onReady is called only from the pickup button.
 */
@Composable
fun OrderCard(
    order: WarehouseOrder,
    labeled: Boolean,
    onReady: () -> Unit
) {
    val c = LocalAppColors.current
    val itemExpanded = remember(order.number) { mutableStateOf(false) }
    val shape = RoundedCornerShape(14.dp)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 5.dp)
            .clip(shape)
            .background(c.surface)
            .border(1.dp, c.border, shape)
            .clickable { itemExpanded.value = !itemExpanded.value }
            .padding(12.dp)
    ) {
        val isPickup = order.deliveryMethod == "pickup"
        // Express is checked only for orders that are not pickup, so a pickup order whose
        // deliveryType is express still gets no express badge.
        val isExpress = !isPickup && order.deliveryType == "express"
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                order.customerName,
                modifier = Modifier.weight(1f),
                color = c.text,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
            if (isExpress) {
                Box(
                    modifier = Modifier
                        .padding(end = 6.dp)
                        .clip(RoundedCornerShape(999.dp))
                        .background(c.accent)
                        .padding(horizontal = 9.dp, vertical = 4.dp)
                ) {
                    Text("СРОЧНО · ЭКСПРЕСС", color = Color.White, fontSize = 10.5.sp, fontWeight = FontWeight.Bold)
                }
            }
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .background(c.surface2)
                    .padding(horizontal = 9.dp, vertical = 4.dp)
            ) {
                Text(
                    if (isPickup) "САМОВЫВОЗ" else "ДОСТАВКА",
                    color = if (isPickup) c.pickup else c.accent,
                    fontSize = 10.5.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
        // The first part is the time slot, or createdAt when the slot is blank; the second is the
        // item count. Blank parts are dropped before joining, so with no slot and a blank
        // createdAt the line reads only "3 поз." for three items. The count part is never blank.
        val meta = listOf(
            if (order.timeSlot.isBlank()) order.createdAt else order.timeSlot,
            "${order.items.size} поз."
        ).filter { it.isNotBlank() }.joinToString(" · ")
        Text(meta, modifier = Modifier.padding(top = 4.dp), color = c.text2, fontSize = 13.sp)
        if (itemExpanded.value) {
            // Pickup orders show a fixed text in place of the address. For delivery orders, a
            // blank address is replaced by a placeholder.
            val address = if (isPickup) {
                "Клиент заберёт со склада"
            } else {
                order.address.ifBlank { "Адрес уточняется" }
            }
            Text(address, modifier = Modifier.padding(top = 8.dp), color = c.text2, fontSize = 12.5.sp)
            order.items.forEach { w ->
                val variant = if (w.variant.isNotBlank()) " · ${w.variant}" else ""
                Text(
                    "• ${w.name}$variant — ${w.quantity} ${w.unit}",
                    modifier = Modifier.padding(top = 4.dp),
                    color = c.text,
                    fontSize = 12.5.sp
                )
            }
            // An unlabeled order's places each get a label, "<code>-<place>" in Code 39 as the
            // scanner reads it; once they are on, the server records it and the lists reload.
            if (!labeled) {
                // This scope is remembered inside the unlabeled branch, so it lives only while
                // this block is composed. A request launched from it is cancelled if the block
                // leaves composition, for example when the card is collapsed.
                val scope = rememberCoroutineScope()
                StaffUtils.expandItems(order).forEach { place ->
                    val label = "${order.number}-${place.number}"
                    Text("$label · ${place.item.name}", modifier = Modifier.padding(top = 8.dp), color = c.text2, fontSize = 12.sp)
                    // The object built from the label and 1 is invoked with the Canvas DrawScope
                    // as its argument and draws on a white strip, 44 dp high and the full card
                    // width.
                    Canvas(Modifier.fillMaxWidth().height(44.dp).background(Color.White)) { HtmlContentMapper(label, 1)(this) }
                }
                ActionButton("Этикетки наклеены", false, Modifier.fillMaxWidth().padding(top = 10.dp)) {
                    // AppCounter is bumped only when the call returns true. Because both loading
                    // effects in WarehouseScreen key on that counter, the bump restarts them. A
                    // false result leaves the lists as they are.
                    scope.launch { if (MarketApi.markLabelsPrinted(order.id)) AppCounter.counter.intValue++ }
                }
            }
            // The button is shown only for pickup orders not yet in status ready_pickup, so it
            // disappears once the reloaded order carries that status.
            if (isPickup && order.status != "ready_pickup") {
                ActionButton(
                    "Готов к выдаче",
                    true,
                    Modifier.fillMaxWidth().padding(top = 10.dp),
                    onClick = { onReady() }
                )
            }
        }
    }
}

/**
 * The summary section. It shows the server counters from stats, with 0 for any missing key, plus
 * three counts computed from the loaded orders. Each counter is a CountBadge row, followed by an
 * optional notice line and a refresh button at the end of the list.
 */
@Composable
fun OrderStats(
    stats: Map<String, Int>,
    orders: List<WarehouseOrder>,
    notice: String,
    modifier: Modifier,
    onRefresh: () -> Unit
) {
    val c = LocalAppColors.current
    // An order goes to the truck if it is not pickup, is not of type pvz, and is not already
    // delivering or completed. For example, a courier order in any other status counts, while the
    // same order in status delivering does not.
    val toTruck = orders.filter {
        it.deliveryMethod != "pickup" && it.deliveryType != "pvz" && it.status !in listOf("delivering", "completed")
    }
    // Every pickup order counts here, whatever its status, including ones already marked
    // ready_pickup.
    val toIssue = orders.filter { it.deliveryMethod == "pickup" }
    // "Не оклеено" uses the same null-or-blank labelCode test that WarehouseScreen uses to split
    // its list. Here it runs over all loaded orders rather than only the visible ones.
    val counters = listOf(
        "Заказы в работе" to (stats["orders_active"] ?: 0),
        "Обращения" to (stats["support_open"] ?: 0),
        "Заявки юрлиц" to (stats["business_pending"] ?: 0),
        "В машину" to toTruck.size,
        "На выдачу" to toIssue.size,
        "Не оклеено" to orders.count { it.labelCode.isNullOrBlank() }
    )
    LazyColumn(modifier = modifier.fillMaxSize(), contentPadding = PaddingValues(12.dp)) {
        items(counters) { (label, count) ->
            CountBadge(label, count)
        }
        if (notice.isNotBlank()) {
            item { Text(notice, color = c.highlight, fontSize = 12.5.sp) }
        }
        item {
            ActionButton("Обновить", true, Modifier.fillMaxWidth().padding(top = 12.dp), onClick = onRefresh)
        }
    }
}

/**
 * The root of the staff workspace. unlock runs once on entry and sets unlocked, checked and
 * message. Permissions then load whenever unlocked or refresh changes, and the section list is
 * rebuilt from them on every composition. onBack is bound to both the system back button and the
 * top bar, and onAction backs the two change-code links.
 */
@Composable
fun WarehouseScreen(
    onBack: () -> Unit,
    onAction: () -> Unit
) {
    val c = LocalAppColors.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val orders = remember { mutableStateOf<List<WarehouseOrder>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    // Only a change in this counter matters, not its value. Incrementing it restarts the
    // permission load and both data loads.
    val refresh = remember { mutableStateOf(0) }
    // The handler is always enabled, so system back calls onBack for as long as this screen is
    // composed.
    BackHandler(true) { onBack() }
    val stats = remember { mutableStateOf<Map<String, Int>>(emptyMap()) }
    val message = remember { mutableStateOf("") }
    val notice = remember { mutableStateOf("") }
    val unlocked = remember { mutableStateOf(false) }
    // The locked notice at the bottom needs checked to be true and unlocked to be false. Until
    // checked is set, a screen that has not opened shows the loading text instead.
    val checked = remember { mutableStateOf(false) }

    // Keyed on Unit, so the unlock runs once each time the screen enters composition, not on
    // recomposition or refresh.
    LaunchedEffect(Unit) {
        StaffRepository.unlock(context, onBack, unlocked, checked, message)
    }

    // stack indexes into stacks: 0 is Доставка, 1 is Самовывоз.
    val stack = remember { mutableStateOf(0) }
    val stacks = listOf("Доставка", "Самовывоз")
    // Stack 1 holds pickup orders. Index 2 holds non-pickup orders of type pvz. Any other index
    // holds non-pickup orders that are not pvz.
    val inStack = { order: WarehouseOrder ->
        when (stack.value) {
            1 -> order.deliveryMethod == "pickup"
            2 -> order.deliveryMethod != "pickup" && order.deliveryType == "pvz"
            else -> order.deliveryMethod != "pickup" && order.deliveryType != "pvz"
        }
    }
    val code = remember { mutableStateOf("") }
    val selected = remember { mutableStateOf<WarehouseOrder?>(null) }
    val batch = remember { mutableStateListOf<WarehouseOrder>() }
    val scanning = remember { mutableStateOf(false) }
    // A blank code matches every order. Otherwise only an exact match on the order number passes,
    // so a partial number shows nothing.
    val matchesCode = { order: WarehouseOrder -> code.value.isBlank() || order.number == code.value }

    // visible applies the stack and code filters together. unlabeled and labeled then split it on
    // labelCode, so together they contain each visible order exactly once.
    val visible = orders.value.filter { inStack(it) && matchesCode(it) }
    val unlabeled = visible.filter { it.labelCode.isNullOrBlank() }
    val labeled = visible.filter { !it.labelCode.isNullOrBlank() }

    val permissions = remember { mutableStateOf<List<String>>(emptyList()) }
    // Keyed on unlocked and refresh, so permissions reload when the unlock completes and on each
    // manual refresh, but not on the poll tick.
    LaunchedEffect(unlocked.value, refresh.value) {
        StaffRepository.loadPermissions(unlocked, permissions)
    }
    // A "*" entry grants every permission; otherwise the exact name must be present. For example,
    // ["orders"] unlocks Склад and Заказы but not Поддержка.
    val can = { permission: String -> "*" in permissions.value || permission in permissions.value }

    // Sections are shown only for the rights the server granted.
    val sections = buildList {
        add("Сводка")
        // Склад appears with either the warehouse right or the orders right.
        if (can("warehouse") || can("orders")) add("Склад")
        if (can("orders")) add("Заказы")
        if (can("support")) add("Поддержка")
        if (can("support")) add("Ответы бота")
        if (can("requests")) add("Заявки клиентов")
        if (can("business")) add("Заявки юрлиц")
        if (can("clients")) add("Клиенты")
        add("Чат")
        if (can("reports")) add("Журнал")
        if (can("errors") || permissions.value.contains("*")) add("Ошибки")
        add("Настройки")
    }

    val sectionData = remember { mutableStateOf(JsonObject(emptyMap())) }
    val sectionLoading = remember { mutableStateOf(false) }
    val sectionError = remember { mutableStateOf("") }
    val sectionIndex = remember { mutableStateOf(0) }

    // tick changes every 12 s while the screen is resumed, and once on returning from a pause. As
    // a key of the two loading effects below, it drives the periodic reloads.
    val tick = rememberPollCounter()
    // getOrNull with "" as fallback keeps an index beyond the list from throwing here. The index
    // itself is reset further down.
    val section = sections.getOrNull(sectionIndex.value) ?: ""

    // Both effects share the same keys, so any key change cancels the running load and starts a
    // new one. loadSection writes into sectionData and sectionError, which the section panels
    // below receive.
    LaunchedEffect(unlocked.value, refresh.value, tick, section, AppCounter.counter.intValue) {
        StaffRepository.loadWarehouse(section, unlocked, loading, orders, notice, stats)
    }
    LaunchedEffect(unlocked.value, refresh.value, tick, section, AppCounter.counter.intValue) {
        StaffRepository.loadSection(section, unlocked, sectionLoading, sectionData, sectionError)
    }

    if (sections.isEmpty()) {
        Column(modifier = Modifier.fillMaxSize().background(c.background)) {
            StaffTopBar("Режим сотрудника", onBack)
            Box(modifier = Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        "У этого аккаунта пока нет прав ни на один раздел. Их выдаёт владелец в панели управления, раздел «Доступы команды».",
                        color = c.muted,
                        fontSize = 14.sp
                    )
                    val granted = if (permissions.value.isEmpty()) "ни одного" else permissions.value.joinToString(", ")
                    Text(
                        "Сервер вернул права: $granted",
                        modifier = Modifier.padding(top = 10.dp),
                        color = c.accent,
                        fontSize = 12.5.sp
                    )
                    ActionButton(
                        "Обновить",
                        true,
                        Modifier.padding(top = 16.dp).fillMaxWidth(0.6f),
                        onClick = { refresh.value++ }
                    )
                }
            }
        }
        return
    }

    // If permissions shrink and the list gets shorter, the stale index falls back to the first
    // section, Сводка. This happens before sections is indexed below.
    if (sectionIndex.value >= sections.size) {
        sectionIndex.value = 0
    }

    Column(modifier = Modifier.fillMaxSize().background(c.background)) {
        // The title follows the chosen section. The trailing slot holds the change-code link,
        // wired to onAction.
        StaffTopBar(sections[sectionIndex.value], onBack, null) {
            Text(
                "Сменить код",
                modifier = Modifier.clickable { onAction() }.padding(horizontal = 12.dp),
                color = c.accent,
                fontSize = 12.5.sp
            )
        }
        // Tapping the row below opens a dialog that lists every permitted section. Dismissing the
        // dialog or picking an entry closes it.
        val menuOpen = remember { mutableStateOf(false) }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(c.surface)
                .clickable { menuOpen.value = true }
                .padding(horizontal = 16.dp, vertical = 13.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                sections[sectionIndex.value],
                modifier = Modifier.weight(1f),
                color = c.text,
                fontSize = 14.sp,
                fontWeight = TitleFontWeight
            )
            Text("Сменить раздел ▾", color = c.highlight, fontSize = 12.5.sp)
        }
        if (menuOpen.value) {
            Dialog(onDismissRequest = { menuOpen.value = false }) {
                Column(
                    modifier = Modifier
                        .clip(RoundedCornerShape(16.dp))
                        .background(c.surface)
                        .padding(8.dp)
                ) {
                    sections.forEachIndexed { index, title ->
                        Text(
                            title,
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // Picking a section changes the section key of both loading
                                    // effects, which restarts them for the new section.
                                    sectionIndex.value = index
                                    menuOpen.value = false
                                }
                                .padding(horizontal = 14.dp, vertical = 12.dp),
                            color = if (index == sectionIndex.value) c.accent else c.text,
                            fontSize = 14.sp
                        )
                    }
                }
            }
        }

        // Dispatch is by title rather than by index, so the mapping holds whichever sections the
        // permissions leave in. Журнал and Ошибки share JournalPanel, told apart by the boolean.
        // Склад has no branch of its own and falls through to the warehouse view in else.
        when (sections[sectionIndex.value]) {
            "Ответы бота" -> BotRepliesPanel(Modifier.weight(1f))
            "Заявки клиентов" -> ClientRequestsPanel(
                sectionData.value,
                sectionError.value,
                { refresh.value++ },
                Modifier.weight(1f)
            )
            "Чат" -> TeamChatPanel(Modifier.weight(1f))
            "Заявки юрлиц" -> BusinessRequestsPanel(Modifier.weight(1f))
            "Журнал" -> JournalPanel(sectionData.value, false, sectionError.value, Modifier.weight(1f))
            "Заказы" -> OrdersPanel(sectionData.value, sectionError.value, Modifier.weight(1f))
            "Ошибки" -> JournalPanel(sectionData.value, true, sectionError.value, Modifier.weight(1f))
            "Сводка" -> OrderStats(
                stats.value,
                orders.value,
                message.value.ifBlank { notice.value },
                Modifier.weight(1f),
                onRefresh = { refresh.value++ }
            )
            "Настройки" -> NotificationsSettings(onAction, Modifier.weight(1f))
            "Клиенты" -> ClientsPanel(sectionData.value, sectionError.value, Modifier.weight(1f))
            "Поддержка" -> SupportPanel(Modifier.weight(1f))
            else -> {
                // The batch card appears once the batch holds at least one order. убрать and
                // Отмена edit the same state list, so the card disappears when the list empties.
                if (batch.isNotEmpty()) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp, vertical = 6.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .background(c.surface)
                            .padding(14.dp)
                    ) {
                        Text(
                            "В машину: ${batch.size} заказ(ов)",
                            color = c.text,
                            fontSize = 14.sp,
                            fontWeight = TitleFontWeight
                        )
                        batch.forEach { order ->
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                val buyer = order.customerName.ifBlank { "покупатель" }
                                Text(
                                    "${order.number} · $buyer",
                                    modifier = Modifier.weight(1f),
                                    color = c.text,
                                    fontSize = 12.5.sp
                                )
                                Text(
                                    "убрать",
                                    modifier = Modifier.clickable { batch.remove(order) }.padding(start = 8.dp),
                                    color = c.muted,
                                    fontSize = 12.sp
                                )
                            }
                        }
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            ActionButton("Отмена", false, Modifier.weight(1f), onClick = { batch.clear() })
                            // handOver receives the batch together with the message and refresh
                            // states, so it can report the outcome and trigger a reload.
                            ActionButton(
                                "Передан в доставку",
                                true,
                                Modifier.weight(1f),
                                onClick = { StaffRepository.handOver(scope, batch, message, refresh) }
                            )
                        }
                    }
                }
                // While scanning is set, a hint asks for labels to be scanned one after another;
                // closing the scanner ends the batch.
                if (scanning.value) {
                    Text(
                        "Сканируйте этикетки подряд. Закройте сканер, когда пачка набрана.",
                        modifier = Modifier.padding(horizontal = 14.dp, vertical = 4.dp),
                        color = c.muted,
                        fontSize = 12.5.sp
                    )
                }
                // Copying selected into a local value lets the null check smart-cast it for the
                // dialog below.
                val current = selected.value
                if (current != null) {
                    // One unit of an item is one place handed over; keyed on the status, so the places
                    // are counted again after an action changes the order's status.
                    val actions = remember(current.status) { StaffUtils.expandItems(current) }
                    val places = actions.size
                    // Dismissing the dialog clears selected. The dialog content receives the same
                    // selected, code, message and refresh states, so it can close itself, change
                    // the code filter and trigger reloads.
                    Dialog(onDismissRequest = { selected.value = null }) {
                        OrderDialogContent(c, current, places, scope, selected, message, code, refresh)
                    }
                }

                // Order count per stack, with the same rules as the stack filter.
                val counts = stacks.indices.mapTo(ArrayList(stacks.size)) { index ->
                    orders.value.count { order ->
                        when (index) {
                            1 -> order.deliveryMethod == "pickup"
                            2 -> order.deliveryMethod != "pickup" && order.deliveryType == "pvz"
                            else -> order.deliveryMethod != "pickup" && order.deliveryType != "pvz"
                        }
                    }
                }
                // Only stack 1 gets the issue-by-code label. runStackAction receives the stack
                // state and the batch, selected and scanning states, so the same button feeds
                // whichever stack is shown.
                val primaryLabel = if (stack.value == 1) "Выдать по коду" else "Сканировать в машину"
                // Show-all clears the code, which makes matchesCode accept every order in the
                // stack again. The scan button passes the code state to scanCode.
                FilterChips(
                    stacks,
                    stack.value,
                    counts,
                    code.value,
                    { stack.value = it },
                    { code.value = "" },
                    { StaffRepository.scanCode(scope, context, code, message) },
                    { StaffRepository.runStackAction(scope, context, batch, stack, message, orders, selected, scanning) },
                    primaryLabel
                )
                // A non-blank message from an action takes precedence over the server notice; the
                // same rule feeds the summary section.
                val shownMessage = message.value.ifBlank { notice.value }
                if (shownMessage.isNotBlank()) {
                    Text(
                        shownMessage,
                        modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                        color = c.highlight,
                        fontSize = 12.5.sp
                    )
                }
                // The checks run in this order: the locked text wins over loading, and loading
                // wins over the empty text. So no order list is drawn while loading is true.
                if (checked.value && !unlocked.value) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text("Режим сотрудника не открыт", color = c.muted)
                    }
                } else if (loading.value) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text("Загружаем…", color = c.muted)
                    }
                } else if (visible.isEmpty()) {
                    Box(modifier = Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
                        // With a code set, the empty text names the missing order number;
                        // otherwise it names the current stack.
                        val text = if (code.value.isNotBlank()) {
                            "Заказа ${code.value} в этой стопке нет"
                        } else {
                            "В стопке «${stacks[stack.value]}» пока пусто"
                        }
                        Text(text, color = c.muted, fontSize = 14.sp, textAlign = TextAlign.Center)
                    }
                } else {
                    LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(12.dp)) {
                        // Unlabeled orders are listed first under their own counter, then the
                        // labeled ones under theirs, both already narrowed by stack and code.
                        if (unlabeled.isNotEmpty()) {
                            // The group header receives 0 for the unlabeled group and 1 for the
                            // labeled group, each with its own copy of the group as an ArrayList.
                            item { PackagingItemContent(0, ArrayList(unlabeled))(this) }
                        }
                        items(unlabeled) { order ->
                            OrderCard(order, false) { StaffRepository.markReady(scope, order, stats, refresh) }
                        }
                        if (labeled.isNotEmpty()) {
                            item { PackagingItemContent(1, ArrayList(labeled))(this) }
                        }
                        items(labeled) { order ->
                            OrderCard(order, true) { StaffRepository.markReady(scope, order, stats, refresh) }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows a change-code button, a notifications button and explanatory texts. Biometric readiness is
 * checked on every composition, allowing weak biometrics or the device credential, so a phone with
 * only a screen lock still counts as ready.
 */
@Composable
fun NotificationsSettings(
    onChangeCode: () -> Unit,
    modifier: Modifier
) {
    val c = LocalAppColors.current
    val context = LocalContext.current
    val biometricReady = BiometricManager.from(context).canAuthenticate(
        BiometricManager.Authenticators.BIOMETRIC_WEAK or BiometricManager.Authenticators.DEVICE_CREDENTIAL
    ) == BiometricManager.BIOMETRIC_SUCCESS
    Column(modifier = modifier.fillMaxSize().padding(12.dp)) {
        ActionButton("Сменить код", true, Modifier.fillMaxWidth(), onClick = { onChangeCode() })
        // The label reflects notificationsAvailable at composition time. The click always calls
        // requestNotifications, even when the label says notifications are on.
        ActionButton(
            if (AppHelper.notificationsAvailable(context)) "Уведомления включены" else "Включить push-уведомления",
            false,
            Modifier.fillMaxWidth().padding(top = 10.dp),
            onClick = { AppHelper.requestNotifications(context) }
        )
        Text(
            "Приходят сообщения клиентов, чат команды и новые заявки.",
            modifier = Modifier.padding(top = 6.dp),
            color = c.hint,
            fontSize = 12.sp
        )
        Text(
            "Шесть цифр. Спрашивается при каждом входе в режим сотрудника.",
            modifier = Modifier.padding(top = 8.dp, bottom = 18.dp),
            color = c.text2,
            fontSize = 12.5.sp
        )
        Text(
            if (biometricReady) {
                "После кода телефон спрашивает отпечаток: им подписывается вход, и подпись проверяет сервер. Отдельно включать биометрию не нужно."
            } else {
                "На этом телефоне не настроены ни отпечаток, ни код блокировки. Без них вход подписать нечем — поставьте их в настройках телефона."
            },
            modifier = Modifier.padding(top = 8.dp),
            color = c.text2,
            fontSize = 12.5.sp
        )
    }
}

/**
 * Three equal-width tiles for the server counters, with 0 for missing keys. They use the same keys
 * and labels as the first three rows of OrderStats.
 */
@Composable
fun CounterRow(
    resolvedCounters: Map<String, Int>
) {
    val c = LocalAppColors.current
    val counters = listOf(
        "Заказы в работе" to (resolvedCounters["orders_active"] ?: 0),
        "Обращения" to (resolvedCounters["support_open"] ?: 0),
        "Заявки юрлиц" to (resolvedCounters["business_pending"] ?: 0)
    )
    Row(
        modifier = Modifier.fillMaxWidth().padding(bottom = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        counters.forEach { (label, count) ->
            val shape = RoundedCornerShape(14.dp)
            Column(
                modifier = Modifier
                    .weight(1f)
                    .clip(shape)
                    .background(c.surface)
                    .border(1.dp, c.border, shape)
                    .padding(12.dp)
            ) {
                Text(count.toString(), color = c.text, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Text(label, modifier = Modifier.padding(top = 2.dp), color = c.text2, fontSize = 11.5.sp)
            }
        }
    }
}

/**
 * A bold label with a pill-shaped accent count beside it. OrderStats shows one per counter.
 */
@Composable
fun CountBadge(label: String, count: Int) {
    val c = LocalAppColors.current
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 10.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, color = c.text, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Box(
            modifier = Modifier
                .padding(start = 8.dp)
                .clip(RoundedCornerShape(999.dp))
                .background(c.accent)
                .padding(horizontal = 8.dp, vertical = 2.dp)
        ) {
            Text(count.toString(), color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * One equal-width chip per tab, then the scan and primary buttons side by side, then a row that
 * appears only while a code is set. Both button callbacks are wrapped, so a tap calls them with no
 * arguments.
 */
@Composable
fun FilterChips(
    tabs: List<String>,
    selectedIndex: Int,
    counts: ArrayList<Int>,
    code: String,
    onSelect: (Int) -> Unit,
    onShowAll: () -> Unit,
    onScan: () -> Unit,
    onPrimary: () -> Unit,
    primaryLabel: String
) {
    val c = LocalAppColors.current
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            tabs.forEachIndexed { i, label ->
                val active = i == selectedIndex
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(12.dp))
                        .background(if (active) c.accent else c.surface2)
                        .clickable { onSelect(i) }
                        .padding(vertical = 10.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // A count of 0, or a missing entry when counts is shorter than tabs, adds
                    // nothing. A count of 3 on Самовывоз reads "Самовывоз · 3".
                    val count = counts.getOrNull(i)?.takeIf { it > 0 }?.let { " · $it" } ?: ""
                    Text(
                        label + count,
                        color = if (active) Color.White else c.text,
                        fontSize = 13.sp,
                        fontWeight = if (active) FontWeight.Bold else FontWeight.SemiBold
                    )
                }
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            ActionButton("Отсканировать", false, Modifier.weight(1f), onClick = { onScan() })
            ActionButton(primaryLabel, true, Modifier.weight(1f), onClick = { onPrimary() })
        }
        if (code.isNotBlank()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "Показан заказ $code",
                    modifier = Modifier.weight(1f),
                    color = c.text2,
                    fontSize = 12.5.sp
                )
                Text(
                    "Показать все",
                    modifier = Modifier.clickable { onShowAll() }.padding(start = 8.dp),
                    color = c.accent,
                    fontSize = 12.5.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

/**
 * Maps a value with a single bit set to that bit's position: 1 gives 0, 8 gives 3, 256 gives 8.
 * Any other value throws IllegalArgumentException, including 0, a value with several bits set such
 * as 3, and 512.
 */
fun typeToIndex(type: Int): Int = when (type) {
    1 -> 0
    2 -> 1
    4 -> 2
    8 -> 3
    16 -> 4
    32 -> 5
    64 -> 6
    128 -> 7
    256 -> 8
    else -> throw IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=$type")
}

// Ticks while the screen is resumed so that the data gets reloaded periodically.
@Composable
fun rememberPollCounter(): Int {
    // Only changes in the returned counter matter, since callers use it as an effect key.
    val lifecycleOwner = LocalLifecycleOwner.current
    // resumed starts true, so polling begins at the first composition without waiting for an
    // ON_RESUME event.
    val resumed = remember { mutableStateOf(true) }
    val wasPaused = remember { mutableStateOf(false) }
    val counter = remember { mutableIntStateOf(0) }
    // The observer is keyed on the lifecycle owner and removed on dispose. A new owner gets a
    // fresh observer, and none stays registered after the composable leaves composition.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> resumed.value = true
                Lifecycle.Event.ON_PAUSE -> resumed.value = false
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    val intervalMs = 12_000L
    val isResumed = resumed.value
    // The effect restarts whenever resumed flips. On pause the running loop is cancelled and
    // wasPaused is set. On resume one tick fires at once if a pause came first, then one every 12
    // s. For example, after a minute in the background there is one tick at resume and the next 12
    // s later.
    LaunchedEffect(isResumed) {
        if (!isResumed) {
            wasPaused.value = true
            return@LaunchedEffect
        }
        if (wasPaused.value) {
            wasPaused.value = false
            counter.intValue++
        }
        while (true) {
            delay(intervalMs)
            counter.intValue++
        }
    }
    return counter.intValue
}

/** The route "staff": the staff workspace, with the host's back and change-code callbacks. */
@Composable
fun StaffScreen(onBack: () -> Unit, onChangeCode: () -> Unit) = WarehouseScreen(onBack, onChangeCode)

/** The warehouse pieces under the name the decompiled callers give this file. */
object WarehouseUi {
    // Each member forwards to the top-level function of the same name. @JvmStatic exposes them as
    // static methods for Java callers.
    @JvmStatic
    @Composable
    fun CountBadge(label: String, count: Int) = app.orders.CountBadge(label, count)

    @JvmStatic
    @Composable
    fun FilterChips(
        tabs: List<String>, selectedIndex: Int, counts: ArrayList<Int>, code: String, onSelect: (Int) -> Unit,
        onShowAll: () -> Unit, onScan: () -> Unit, onPrimary: () -> Unit, primaryLabel: String,
    ) = app.orders.FilterChips(tabs, selectedIndex, counts, code, onSelect, onShowAll, onScan, onPrimary, primaryLabel)

    /** Roubles as the shop's price tags show them. */
    fun formatPrice(price: Double): String = app.orders.formatPrice(price)
}
