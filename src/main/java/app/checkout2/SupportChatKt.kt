/*
 * Builds the support chat screen and keeps its state in a set of MutableState holders owned by
 * SupportChatScreen. parseChatResponse fetches the thread through MarketApi.getSupportInfo and
 * refills those holders. It runs on first composition, when AuthSession.version changes, when
 * polling reports a new body, and after each successful send. Every send path, whether quick-menu
 * chip, suggestion chip or send button, follows the same order: set sending, call
 * MarketApi.sendSupportMessage, reload on success or store the errorMessage text on failure, then
 * clear sending. LoadingDots draws the typing bubble, and errorMessage maps send failures to the
 * Russian text shown under the header.
 */
package app.checkout2

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout.AppUtils as AuthSession
import app.checkout.Attachment as ChatAttachment
import app.checkout.HttpException
import app.checkout.MarketApi
import app.checkout.jsonString
import app.checkout.readChatAttachment
import app.icons.IconCatalog
import app.theme.DisplayFontFamily
import app.theme.LocalAppColors
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * Fixed height of the LoadingDots bubble.
 */
val TypingBubbleHeight = 41.dp

/**
 * Each entry's title is shown as a chip and, when tapped, is sent verbatim as a support message.
 */
val quickMenuItems = listOf(
    SupportLink("orders", "Мои заказы", Regex("""BK-[A-Z0-9]{4}-[A-Z0-9]{4}|номер заказа|ваш заказ|ваши заказы|мои заказы|статус заказа|где мой заказ|отследить|отслежива""")),
    SupportLink("promotions", "Акции и промокоды", Regex("""акци|промокод|скидк""")),
    SupportLink("catalog", "Каталог", Regex("""в наличии|на складе|каталог|ассортимент""")),
)

@OptIn(ExperimentalLayoutApi::class, ExperimentalMaterial3Api::class)
@Composable
internal fun SupportChatScreen(onBack: () -> Unit, onAuth: (() -> Unit)?, onProduct: ((JsonObject) -> Unit)?) {
    // Sets the screen colours; the same palette object is passed down to the row, card and
    // suggestion composables.
    val c = LocalAppColors.current
    val scope = rememberCoroutineScope()
    // Holds the thread as raw JSON objects, replaced wholesale by parseChatResponse on every
    // reload.
    val messages = remember { mutableStateOf<List<JsonObject>>(emptyList()) }
    val manager = remember { mutableStateOf<JsonObject?>(null) }
    val draft = remember { mutableStateOf("") }
    val sending = remember { mutableStateOf(false) }
    // Holds at most one file; picking another replaces it, and it is cleared only after a
    // successful send.
    val pendingAttachment = remember { mutableStateOf<ChatAttachment?>(null) }
    val offeredProducts = remember { mutableStateOf<List<JsonObject>>(emptyList()) }
    val error = remember { mutableStateOf<String?>(null) }
    // Passed as the third argument of sendSupportMessage and cleared, together with offerAttached,
    // after a successful send.
    val selectedOffer = remember { mutableStateOf<JsonObject?>(null) }
    val offerAttached = remember { mutableStateOf(false) }
    val typing = remember { mutableStateOf(false) }
    val timestamp = remember { mutableStateOf(0L) }
    val listState = rememberLazyListState()
    // Reads a string field of a JSON object, empty when missing
    val field: (JsonObject?, String) -> String = remember {
        { obj, key -> (obj?.get(key) as? JsonPrimitive)?.contentOrNull ?: "" }
    }

    // The Unit key runs this load once per entry into the screen.
    LaunchedEffect(Unit) {
        parseChatResponse(field, offeredProducts, messages, manager, typing, error)
    }
    // Also runs on first composition, and again whenever AuthSession.version changes, so the
    // thread and the "unauthorized" error line are refreshed after a login.
    LaunchedEffect(AuthSession.version) {
        parseChatResponse(field, offeredProducts, messages, manager, typing, error)
    }
    // Keyed on the count, so a reload that changes content but not the count does not scroll; the
    // typing bubble and request cards below the last message are not the scroll target.
    LaunchedEffect(messages.value.size) {
        if (messages.value.isNotEmpty()) listState.animateScrollToItem(messages.value.lastIndex)
    }
    // The thread is polled every 15 s (pollSupportMessages); a new last message reloads it.
    val polledBody = remember { mutableStateOf<String?>(null) }
    val polledReply = remember { mutableStateOf(false) }
    // polledBody and polledReply are handed to the poller as state it can write; this screen
    // reacts only to polledBody.
    LaunchedEffect(Unit) { pollSupportMessages(true, { obj, key -> field(obj, key) }, polledBody, polledReply) }
    // Reloads only when the polled value changes to a different non-null value; writing an equal
    // value again does not restart the effect.
    LaunchedEffect(polledBody.value) {
        if (polledBody.value != null) parseChatResponse(field, offeredProducts, messages, manager, typing, error)
    }

    Column(Modifier.fillMaxSize().background(c.background)) {
        Row(
            Modifier.fillMaxWidth().statusBarsPadding().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                Modifier.size(38.dp).clip(RoundedCornerShape(11.dp)).background(c.surface).clickable { onBack() },
                contentAlignment = Alignment.Center,
            ) {
                Icon(IconCatalog.backIcon, "Назад", Modifier.size(18.dp), tint = c.text)
            }
            Column(Modifier.padding(start = 12.dp)) {
                Text("ПОДДЕРЖКА", color = c.text, fontSize = 22.sp, fontWeight = FontWeight.Bold, fontFamily = DisplayFontFamily)
                // field yields "" when there is no manager object, so the header falls back to the
                // working-hours text.
                val managerName = field(manager.value, "name")
                Text(
                    if (!managerName.isBlank()) "Ваш менеджер · ".plus(managerName) else "Отвечаем в рабочее время",
                    color = c.textSoft,
                    fontSize = 12.sp,
                )
            }
        }
        // Shows the latest load or send error; a successful parseChatResponse resets it to null
        // unless the server reports "unauthorized".
        error.value?.let {
            Text(it, Modifier.padding(horizontal = 14.dp, vertical = 10.dp), color = c.textSoft, fontSize = 13.sp)
        }
        // The empty-state hint appears only with no messages and no error; with an error and no
        // messages, an empty list is shown under the error text.
        if (messages.value.isEmpty() && error.value == null) {
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                Text("Напишите вопрос — менеджер ответит здесь же.", Modifier.padding(horizontal = 40.dp), color = c.textSoft, fontSize = 13.sp)
            }
        } else {
            LazyColumn(
                Modifier.weight(1f),
                state = listState,
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Each row receives the offers and the selectedOffer/offerAttached holders, so
                // what it writes there is what the send button later attaches.
                items(messages.value) { message ->
                    SupportMessageRow(message, field, c, offeredProducts.value, selectedOffer, offerAttached, scope, onProduct, onAuth)
                }
                // The bubble follows the last message and disappears on the next reload once the
                // server's "typing" flag is no longer "true".
                if (typing.value) {
                    item { LoadingDots() }
                }
                // Then the customer's product requests, waiting or confirmed, one card each; a
                // confirmed one is paid from its card.
                val requests = offeredProducts.value.filter { field(it, "status") in listOf("requested", "confirmed") }
                // The built content lambda is called directly with this LazyItemScope and the
                // index; its click passes requests[index] to onProduct, if one was given.
                items(requests.size) { index ->
                    ItemContentLambda(ArrayList<Any?>(requests), field, c, scope) { onProduct?.invoke(requests[index]) }(this, index)
                }
            }
        }

        // Uses jsonString rather than field; a single message whose sender is "manager" switches
        // the bar from quick-menu chips to suggestion chips.
        val managerReplied = messages.value.any { jsonString(it, "sender") == "manager" }
        // Typing any non-blank character hides the chips, and they also vanish while a send is in
        // flight.
        if (draft.value.isBlank() && !sending.value && !managerReplied) {
            FlowRow(
                Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                quickMenuItems.forEach { link ->
                    Text(
                        link.title,
                        Modifier.clip(RoundedCornerShape(16.dp)).background(c.surface).clickable(enabled = !sending.value) {
                            // Both chips and the send button share the sending flag, so only one
                            // send runs at a time from the visible controls.
                            scope.launch {
                                sending.value = true
                                // runCatching keeps an exception inside the coroutine, so sending
                                // is always reset on the following lines.
                                runCatching { MarketApi.sendSupportMessage(link.title, null, null) }
                                    .onSuccess { parseChatResponse(field, offeredProducts, messages, manager, typing, error) }
                                    .onFailure { error.value = errorMessage(it) }
                                sending.value = false
                            }
                        },
                        color = c.text,
                        fontSize = 13.sp,
                    )
                }
            }
        }
        // Once the manager has answered, chips suggest follow-ups to their last message; a chip's
        // text is sent like a quick-menu button's.
        val lastManagerMessage = remember(messages.value) { mutableStateOf(messages.value.filter { jsonString(it, "sender") == "manager" }.takeLast(1)) }
        val chosenSuggestion = remember { mutableStateOf<String?>(null) }
        val suggestionFilter = remember { mutableStateOf(0) }
        if (draft.value.isBlank() && !sending.value && managerReplied) {
            FlowRow(
                Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The callback uses the scope passed in by SuggestionsContent and repeats the
                // quick-menu send order: flag, send, reload or error text, unflag.
                SuggestionsContent(lastManagerMessage, c, scope, sending, { chipScope, text ->
                    chipScope.launch {
                        sending.value = true
                        runCatching { MarketApi.sendSupportMessage(text, null, null) }
                            .onSuccess { parseChatResponse(field, offeredProducts, messages, manager, typing, error) }
                            .onFailure { error.value = errorMessage(it) }
                        sending.value = false
                    }
                }, chosenSuggestion, suggestionFilter, sending, error)
            }
        }

        Row(
            Modifier.fillMaxWidth().background(c.panel).navigationBarsPadding().imePadding().padding(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val context = LocalContext.current
            // GetContent hands back null when the picker is cancelled, and then nothing changes.
            val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
                if (uri != null) {
                    // A read failure shows the exception's own message, not errorMessage text, and
                    // leaves any earlier attachment in place.
                    runCatching { readChatAttachment(context, uri) }
                        .onSuccess { pendingAttachment.value = it }
                        .onFailure { error.value = it.message }
                }
            }
            val showAttachMenu = remember { mutableStateOf(false) }
            // The sheet offers one action; it closes itself before starting the picker so the
            // sheet is not left open behind it.
            if (showAttachMenu.value) {
                ModalBottomSheet(onDismissRequest = { showAttachMenu.value = false }) {
                    Text(
                        "Прикрепить файл",
                        Modifier.fillMaxWidth().clickable {
                            showAttachMenu.value = false
                            launcher.launch("*/*")
                        },
                        color = c.text,
                    )
                }
            }
            // Tinted with the accent colours while an attachment is waiting, as the only sign that
            // a file is queued.
            Box(
                Modifier.padding(end = 8.dp)
                    .size(46.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(if (pendingAttachment.value != null) c.accentSoft else c.background)
                    .border(1.dp, c.surface, RoundedCornerShape(12.dp))
                    .clickable { showAttachMenu.value = true },
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    IconCatalog.attachIcon,
                    "Прикрепить файл",
                    Modifier.size(19.dp),
                    tint = if (pendingAttachment.value != null) c.accent else c.icon,
                )
            }
            Box(
                Modifier.weight(1f)
                    .clip(RoundedCornerShape(12.dp))
                    .background(c.background)
                    .border(1.dp, c.surface, RoundedCornerShape(12.dp))
                    .padding(horizontal = 13.dp, vertical = 12.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                // The hint is drawn under the field only when the draft is exactly empty; a draft
                // of only spaces hides it.
                if (draft.value.isEmpty()) {
                    Text("Сообщение менеджеру", color = c.muted, fontSize = 14.sp)
                }
                BasicTextField(
                    value = draft.value,
                    onValueChange = { draft.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(color = c.inputText, fontSize = 14.sp),
                    cursorBrush = SolidColor(c.accent),
                )
            }
            // Either non-blank text or an attachment enables sending; for example, draft "  " with
            // no file gives false, while "  " with a file gives true and sends "" after trimming.
            val canSend = (!draft.value.isBlank() || pendingAttachment.value != null) && !sending.value
            Box(
                Modifier.padding(start = 9.dp)
                    .size(46.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(if (draft.value.isBlank() && pendingAttachment.value == null || sending.value) c.muted else c.accent)
                    .clickable(enabled = canSend) {
                        scope.launch {
                            // The text is read when the coroutine starts, before the flag is set.
                            val clean = draft.value.trim()
                            sending.value = true
                            // The attachment and offer are read at call time, so they are the ones
                            // queued when the button was tapped.
                            runCatching { MarketApi.sendSupportMessage(clean, pendingAttachment.value, selectedOffer.value) }
                                .onSuccess {
                                    // The composer is cleared only on success; after a failure the
                                    // draft, file and offer stay in place for another tap.
                                    draft.value = ""
                                    pendingAttachment.value = null
                                    selectedOffer.value = null
                                    offerAttached.value = false
                                    // Clears a previous send error first; the reload that follows
                                    // may set the "unauthorized" text again.
                                    error.value = null
                                    parseChatResponse(field, offeredProducts, messages, manager, typing, error)
                                }
                                .onFailure { error.value = errorMessage(it) }
                            sending.value = false
                        }
                    },
                contentAlignment = Alignment.Center,
            ) {
                Icon(IconCatalog.sendIcon, "Отправить", Modifier.size(19.dp), tint = Color.White)
            }
        }
    }
}

/**
 * Draws the typing bubble: three dots whose alphas animate on one shared infinite transition.
 */
@Composable
fun LoadingDots() {
    val c = LocalAppColors.current
    val transition = rememberInfiniteTransition()
    Row(
        modifier = Modifier.height(TypingBubbleHeight)
            .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp, bottomEnd = 16.dp, bottomStart = 4.dp))
            .background(c.surface)
            .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Dot i waits i*150 ms and then rises from 0.35 to 1 over 1200 ms; tween's delay repeats
        // on every cycle, so dot 2 stays dim for 300 ms each round.
        for (i in 0 until 3) {
            val alpha by transition.animateFloat(
                initialValue = 0.35f,
                targetValue = 1f,
                animationSpec = infiniteRepeatable(tween(1200, delayMillis = i * 150, easing = FastOutSlowInEasing), RepeatMode.Restart),
                label = "dot$i",
            )
            // The alpha layer is applied before clip and background, so the whole dot fades, not
            // just its outline.
            Box(Modifier.size(7.dp).graphicsLayer { this.alpha = alpha }.clip(CircleShape).background(c.textSoft))
        }
    }
}

/**
 * Reloads the support thread into the given holders; if the fetch throws, the failure is dropped
 * and every holder keeps its previous value.
 */
suspend fun parseChatResponse(
    field: (JsonObject?, String) -> String,
    offered: MutableState<List<JsonObject>>,
    messages: MutableState<List<JsonObject>>,
    manager: MutableState<JsonObject?>,
    typing: MutableState<Boolean>,
    error: MutableState<String?>,
) {
    runCatching { MarketApi.getSupportInfo() }.onSuccess { data ->
        offered.value = ((data["offers"] as? JsonArray) ?: emptyList()).filterIsInstance<JsonObject>()
        messages.value = ((data["messages"] as? JsonArray) ?: emptyList()).filterIsInstance<JsonObject>()
        // Any non-object "manager" becomes null, which the header treats the same as no manager.
        manager.value = data["manager"] as? JsonObject
        // Compares the primitive's content, so both a JSON true and the string "true" set the
        // flag; anything else, or a missing key, clears it.
        typing.value = (data["typing"] as? JsonPrimitive)?.content == "true"
        // Any successful response without error "unauthorized" clears the error line, including an
        // earlier send failure.
        error.value = if (field(data, "error") == "unauthorized") "Переписка доступна после входа в кабинет." else null
    }
}

/**
 * The order of checks matters: a 401 or 429 wins even if the body mentions "attachment", and only
 * then is the body checked. For example, a 500 whose body names no attachment reads "сервер
 * ответил 500".
 */
fun errorMessage(exception: Throwable) = when {
    exception is HttpException && exception.code == 401 -> "Сообщение не ушло: вход в кабинет не подтверждён. Войдите заново."
    exception is HttpException && exception.code == 429 -> "Сообщение не ушло: слишком часто. Подождите несколько минут."
    exception is HttpException && exception.body.contains("attachment") -> "Сообщение не ушло: вложение не принято."
    exception is HttpException -> "Сообщение не ушло: сервер ответил ${exception.code}."
    else -> "Сообщение не ушло: нет связи с сервером."
}
