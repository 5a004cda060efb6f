/*
 * Renders a product detail screen as Compose UI. It uses an image pager, price and stock captions,
 * variant pickers, delivery cards, description tabs, reviews, related items and a bottom action
 * bar that is either a cart counter or a manager-order flow. ProductScreen owns the displayed
 * product in `current`. It reloads details, variants and related items through Catalog whenever
 * the key it depends on changes. Selecting a variant or a related item only reassigns `current`,
 * which restarts those loads. The last functions are plain helpers: a Russian date formatter, a
 * number formatter, and a cookie-expiry parser built on dateCharacterOffset.
 */
@file:JvmName("ProductScreenKt")

package app.orders

import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import java.time.OffsetDateTime
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import kotlinx.coroutines.launch
import app.orders.CookiePatterns as Cookie
import okhttp3.internal.UTC
import ru.dorletro.market.data.AddressBook
import ru.dorletro.market.data.Cart
import ru.dorletro.market.data.Catalog
import ru.dorletro.market.data.Favorites
import ru.dorletro.market.data.Product
import ru.dorletro.market.data.ReviewsPage
import app.checkout.DeliveryCalculator
import app.checkout2.ProductRefreshJob
import app.checkout2.expressWindow
import app.checkout.AppUtils as StaffUtils
import app.theme.DisplayFontFamily as HeadingFontFamily
import app.theme.LocalAppColors

/**
 * Two-level bottom sheet for choosing a variant. The first sheet lists one card per filterable
 * property, then every item that fits the values chosen so far. Tapping a property opens a second
 * sheet with that property's distinct non-blank values, sorted. Picking a value stores it in
 * selectedValues and closes only the inner sheet. Because `all` on an empty map is true, every
 * item is listed until something is picked. For example, after choosing a colour, only items whose
 * attr for that colour key equals the pick remain. Choosing an item reports it and dismisses the
 * outer sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable fun ProductVariants(items: List<Product>, current: Product, onSelect: (Product) -> Unit, onDismiss: () -> Unit) {
    val c = LocalAppColors.current
    val selectedValues = remember { mutableStateMapOf<String, String>() }
    var openProperty by remember { mutableStateOf<String?>(null) }
    // Back is intercepted only while the inner value sheet is open, so it closes that sheet before
    // the outer one.
    BackHandler(openProperty != null) { openProperty = null }
    // A property is offered only if the items disagree on it, meaning more than one distinct
    // non-blank value. A property that is equal or blank on all items would filter nothing.
    val properties = listOf("Цвет", "Ширина, м", "Длина, м", "Плотность, г/м²")
        .filter { property -> items.map { it.attr(property) }.filter { it.isNotBlank() }.distinct().size > 1 }
    // Recomputed on every recomposition from the snapshot map, so a new pick narrows the list
    // immediately.
    val variants = items.filter { item -> selectedValues.all { (key, value) -> item.attr(key) == value } }
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = c.background,
        dragHandle = {
            Box(Modifier.padding(vertical = 10.dp).size(width = 36.dp, height = 4.dp).clip(CircleShape).background(c.subtle))
        },
    ) {
        Column(
            Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The subtitle shows the value chosen for the property, or nothing while it is unset,
            // because ChoiceCard hides a null subtitle.
            properties.forEach { property ->
                ChoiceCard(Modifier.fillMaxWidth(), c.surfaceVariant, property, selectedValues[property], c.textPrimary) {
                    openProperty = property
                }
            }
            variants.forEach { variant ->
                val selected = variant.sku == current.sku
                ChoiceCard(
                    Modifier.fillMaxWidth(),
                    if (selected) c.accent else c.surface,
                    variant.variantTitle.ifBlank { variant.name },
                    formatPrice(variant.price),
                    if (selected) c.onAccent else c.textPrimary,
                ) {
                    onSelect(variant)
                    onDismiss()
                }
            }
        }
    }
    // The inner sheet exists only while openProperty is non-null. Its dismiss clears that field,
    // which removes the sheet from composition.
    openProperty?.let { property ->
        val values = items.map { it.attr(property) }.filter { it.isNotBlank() }.distinct().sorted()
        ModalBottomSheet(
            onDismissRequest = { openProperty = null },
            containerColor = c.background,
            dragHandle = {
                Box(Modifier.padding(vertical = 10.dp).size(width = 36.dp, height = 4.dp).clip(CircleShape).background(c.subtle))
            },
        ) {
            Column(
                Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text(property, color = c.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                values.forEach { value ->
                    val selected = selectedValues[property] == value
                    ChoiceCard(
                        Modifier.fillMaxWidth(),
                        if (selected) c.accent else c.surfaceVariant,
                        value,
                        null,
                        if (selected) c.onAccent else c.textPrimary,
                    ) {
                        selectedValues[property] = value
                        openProperty = null
                    }
                }
            }
        }
    }
}

/**
 * Fixed-height (52dp) rounded tappable card with a one-line title and an optional one-line
 * subtitle. It is used as the common button throughout the screen. When disabled, the background
 * is drawn at 55% alpha and clicks are ignored, but the content colour is unchanged.
 */
@Composable fun ChoiceCard(
    modifier: Modifier,
    background: Color,
    title: String,
    subtitle: String?,
    contentColor: Color = Color.White,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    Column(
        modifier
            .height(52.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(if (enabled) background else background.copy(alpha = 0.55f))
            .clickable(enabled = enabled) { onClick() },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(title, color = contentColor, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
        // A blank subtitle is treated like null, so callers can pass an empty label without
        // reserving a second line.
        if (subtitle != null && subtitle.isNotBlank()) {
            Text(subtitle, color = contentColor.copy(alpha = 0.82f), fontSize = 11.sp, maxLines = 1)
        }
    }
}

/**
 * Bottom action bar. It picks the in-stock cart counter or the out-of-stock order buttons by
 * `item.hasStock()`. Both children are RowScope extensions, so they must be called inside this Row
 * to get weight.
 */
@Composable fun ProductActions(item: Product, onAddClick: () -> Unit, onCall: () -> Unit, onOrder: () -> Unit, modifier: Modifier) {
    val c = LocalAppColors.current
    // navigationBarsPadding keeps the buttons above the system navigation bar, since ProductScreen
    // aligns this bar to the bottom of a full-size Box.
    Column(modifier.fillMaxWidth().background(c.surface).navigationBarsPadding().padding(horizontal = 12.dp, vertical = 10.dp)) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (item.hasStock()) CartCounter(item, onAddClick)
            else OrderButtons(item, onCall, onOrder)
        }
    }
}

/**
 * Small rounded pill used for the discount and stock captions above the title.
 */
@Composable fun CaptionText(text: String, color: Color, background: Color) {
    Box(Modifier.clip(RoundedCornerShape(9.dp)).background(background).padding(horizontal = 10.dp, vertical = 6.dp)) {
        Text(text, color = color, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Two delivery cards, express and own delivery, both forwarding taps to onClick. Nothing is drawn
 * when the express quote for one unit has no second value. The express card is disabled outside
 * working hours. Its subtitle then shows the availability date, then the computed window once
 * loaded, and otherwise a fallback. The own-delivery subtitle depends on how far the selected
 * address is from a fixed point.
 */
@Composable fun DeliveryInfo(item: Product, onClick: () -> Unit) {
    val c = LocalAppColors.current
    if (DeliveryCalculator.expressQuote(listOf(item to 1)).second == null) return
    // Read during composition, so the open/closed state only changes when this composable
    // recomposes.
    val expressOpen = StaffUtils.isWorkingHours()
    val address = AddressBook.selected
    val quote = DeliveryCalculator.expressQuote(listOf(item to 1))
    // The label resets to empty when the product or the selected address changes. Until the effect
    // below fills it, the express subtitle falls through to the fallback text.
    var expressLabel by remember(item.sku, address?.id) { mutableStateOf("") }
    // expressOpen is a key so the window is recomputed when working hours start or end, even
    // though the remembered label is not keyed on it.
    LaunchedEffect(item.sku, address?.id, expressOpen) {
        expressLabel = DeliveryCalculator.expressWindow(address, expressOpen, quote)
    }
    val latitude = address?.lat
    val longitude = address?.lon
    var distanceKm: Int? = null
    if (latitude != null && longitude != null) {
        // Haversine distance in km from central Moscow, less 19 km
        val dLat = Math.toRadians(latitude - 55.7558)
        val dLon = Math.toRadians(longitude - 37.6173)
        val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
            Math.cos(Math.toRadians(55.7558)) * Math.cos(Math.toRadians(latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2)
        // Multiplying by 12742 applies the 2·R factor of the formula in one step. Math.round
        // yields a Long, and max with 0 clamps short distances. For example, an address exactly at
        // the reference point gives a = 0 and 0 − 19 = −19, which is clamped to 0.
        distanceKm = Math.max(0.0, Math.round(Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 12742 - 19).toDouble()).toInt()
    }
    // Thresholds: 0–60 km selects the shorter window and 61–300 km the longer one. Beyond 300 km,
    // or an address without coordinates (distanceKm stays null), defers to the manager.
    val deadline = if (distanceKm != null && distanceKm <= 300) {
        if (distanceKm <= 60) "1–2 дня · счёт от менеджера" else "2–3 дня · счёт от менеджера"
    } else {
        "уточнит менеджер"
    }
    Row(Modifier.fillMaxWidth().padding(top = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        val expressSubtitle = when {
            !expressOpen -> "доступен " + StaffUtils.deliveryDateText()
            expressLabel.isNotBlank() -> expressLabel
            else -> "уточнит менеджер"
        }
        ChoiceCard(Modifier.weight(1f), c.accent, "Экспресс", expressSubtitle, c.onAccent, expressOpen) { onClick() }
        ChoiceCard(Modifier.weight(1f), c.accent, "Наша доставка", deadline, c.onAccent) { onClick() }
    }
}

/**
 * Cart button plus a sliding quantity stepper. With nothing in the cart, a tap puts one unit in
 * via Cart.setQuantity(1, item). Once the quantity is positive, the same card shows the count and
 * line total and forwards taps to onAddClick. For example, 3 units at price 100 give the subtitle
 * "3 <unit> · " followed by formatPrice(300). The stepper writes any new value straight back to
 * Cart, including a decrement from 1.
 */
@Composable fun RowScope.CartCounter(item: Product, onAddClick: () -> Unit) {
    val c = LocalAppColors.current
    val haptic = LocalHapticFeedback.current
    // Read once per composition. The card and stepper reflect Cart only as of the latest
    // recomposition.
    val quantity = Cart.getQuantity(item)
    ChoiceCard(
        Modifier.weight(1f),
        if (quantity > 0) c.success else c.primary,
        if (quantity > 0) "В корзине" else "В корзину",
        if (quantity > 0) "$quantity ${item.unit} · ${formatPrice(item.price * quantity)}" else null,
        onClick = {
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            if (quantity > 0) onAddClick() else Cart.setQuantity(1, item)
        },
    )
    // The stepper expands in from the side when the first unit is added and shrinks away when the
    // quantity returns to 0.
    AnimatedVisibility(
        visible = quantity > 0,
        enter = expandHorizontally() + fadeIn(),
        exit = shrinkHorizontally() + fadeOut(),
    ) {
        QuantityStepper(quantity) { Cart.setQuantity(it, item) }
    }
}

/**
 * Two-button flow for items that are not in stock. `mode` is "" (idle), "order" or "call". It
 * drives the animated widths, the left card's colours and label, and whether the right slot shows
 * a stepper or the call card. All local state is keyed on sku, so switching products resets the
 * mode, a quantity of 1 and the sent flags.
 */
@Composable fun RowScope.OrderButtons(item: Product, onCall: () -> Unit, onOrder: () -> Unit) {
    val c = LocalAppColors.current
    val scope = rememberCoroutineScope()
    var mode by remember(item.sku) { mutableStateOf("") }
    // Kept as raw MutableState holders rather than delegates alone, so the same objects can be
    // handed to ProductRefreshJob. The delegated reads below observe those holders.
    val quantityState = remember(item.sku) { mutableStateOf(1) }
    val sendingState = remember(item.sku) { mutableStateOf(false) }
    val requestedState = remember(item.sku) { mutableStateOf(false) }
    var quantity by quantityState
    val sending by sendingState
    val requested by requestedState
    // Weights in idle/order/call: left 1/1.7/0.65 and right 1/1/1.5. So the active side grows,
    // animated instead of jumping.
    val leftWeight by animateFloatAsState(
        if (mode == "order") 1.7f else if (mode == "call") 0.65f else 1f,
        label = "left",
    )
    val rightWeight by animateFloatAsState(if (mode == "call") 1.5f else 1f, label = "right")
    // The subtitle is hidden once the request is sending or sent, and in call mode. In order mode
    // it previews the quantity, such as "2 <unit> · менеджеру".
    val subtitle = if (!requested && !sending && mode != "call") {
        if (mode == "order") "$quantity ${item.unit} · менеджеру" else "через менеджера"
    } else {
        null
    }
    ChoiceCard(
        Modifier.weight(leftWeight),
        if (mode == "call") c.secondary else c.primary,
        if (requested) "Заявка отправлена" else if (sending) "Отправляем…" else "Заказать",
        subtitle,
        if (mode == "call") c.primary else Color.White,
        onClick = {
            when {
                // Taps are swallowed while a request is in flight or already sent, so a second
                // request cannot be launched for the same product.
                requested || sending -> Unit
                // In call mode the left card stands for the call action and forwards to onCall.
                mode == "call" -> onCall()
                // The first tap switches to order mode and shows the stepper. A second tap sends
                // the order.
                // Without a session the order goes to onOrder (sign-in) instead; with one, the
                // request goes to a manager and counts as sent once the server took it.
                mode == "order" && StaffUtils.token.isNullOrBlank() -> onOrder()
                mode == "order" -> scope.launch { ProductRefreshJob(item, {}, sendingState, quantityState, requestedState)(this) }
                else -> mode = "order"
            }
        },
    )
    val context = LocalContext.current
    Crossfade(mode, Modifier.weight(rightWeight), label = "right") { state ->
        if (state == "order") {
            // Stepping below 1 leaves order mode instead of storing 0. From quantity 1, "−"
            // returns both buttons to idle and keeps the quantity at 1.
            QuantityStepper(quantity, Modifier.fillMaxWidth()) { if (it < 1) mode = "" else quantity = it }
        } else {
            ChoiceCard(Modifier.fillMaxWidth(), c.surface, "Позвонить", null, c.textPrimary) {
                // Two-step card. The first tap only enters call mode and widens this card. The
                // next tap starts the system dialer with a bare ACTION_DIAL intent.
                if (state == "call") context.startActivity(Intent(Intent.ACTION_DIAL)) else mode = "call"
            }
        }
    }
}

/**
 * Review block for a product. It loads a ReviewsPage and the review permission when item.code
 * changes. It draws the average, a per-star histogram and the first `visible` reviews with
 * optional purchase badge and reply. It also opens ReviewDialog when the user may review. page,
 * canReview and visible are keyed on code, so a different product starts from an empty page and 5
 * visible rows. showDialog is not keyed.
 */
@Composable fun ReviewsSection(item: Product) {
    val c = LocalAppColors.current
    val scope = rememberCoroutineScope()
    var page by remember(item.code) { mutableStateOf(ReviewsPage()) }
    var canReview by remember(item.code) { mutableStateOf(false) }
    var visible by remember(item.code) { mutableStateOf(5) }
    var showDialog by remember { mutableStateOf(false) }
    // The two loads run one after the other in one coroutine. The review button can appear only
    // after the reviews have arrived.
    LaunchedEffect(item.code) {
        page = Catalog.reviews(item.code)
        canReview = Catalog.canReview(item.code)
    }
    if (showDialog) {
        // The sheet stays open until sending and reloading both finish. Only then are canReview
        // and showDialog cleared, which removes the review button and the sheet.
        ReviewDialog(
            onDismiss = { showDialog = false },
            onSubmit = { rating, text ->
                scope.launch {
                    Catalog.sendReview(item.code, rating, text)
                    page = Catalog.reviews(item.code)
                    canReview = false
                    showDialog = false
                }
            },
        )
    }
    // Falls back to the loaded item count when the server total is 0. For example, total 0 with 3
    // items gives 3.
    val total = if (page.total > 0) page.total else page.items.size
    Column(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 18.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("ОТЗЫВЫ", color = c.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold, fontFamily = HeadingFontFamily)
            if (total > 0) {
                Spacer(Modifier.weight(1f))
                // toInt truncates, so an average of 4.7 fills 4 stars. The number beside it still
                // shows the exact value with a decimal comma, such as "4,7".
                RatingBar(page.average.toInt())
                Text(" " + page.average.toString().replace('.', ','), color = c.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Text(" · $total", color = c.textSecondary, fontSize = 14.sp)
            }
        }
        // The histogram needs exactly five counts, with index 0 holding 1-star counts. Any other
        // size skips the block instead of indexing out of range.
        if (total > 0 && page.distribution.size == 5) {
            Column(Modifier.fillMaxWidth().padding(top = 12.dp)) {
                for (star in 5 downTo 1) {
                    val count = page.distribution[star - 1]
                    // Bar width as a share of total. For example, 3 of 12 gives 0.25. coerceIn
                    // caps it at a full bar if a count exceeds the total, which can happen when
                    // total fell back to the item count.
                    val fraction = (count.toFloat() / total).coerceIn(0f, 1f)
                    Row(Modifier.fillMaxWidth().padding(vertical = 3.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text("$star ★", Modifier.width(34.dp), color = c.textSecondary, fontSize = 13.sp)
                        Box(Modifier.weight(1f).height(8.dp).clip(RoundedCornerShape(999.dp)).background(c.subtle)) {
                            // An empty bar skips the fill Box, so fillMaxWidth never gets 0.
                            if (fraction > 0f) {
                                Box(
                                    Modifier.fillMaxHeight().fillMaxWidth(fraction)
                                        .clip(RoundedCornerShape(999.dp))
                                        .background(Color(0xFFF5A524)),
                                )
                            }
                        }
                        Text("$count", Modifier.width(44.dp).padding(start = 10.dp), color = c.textSecondary, fontSize = 13.sp)
                    }
                }
            }
        }
        if (page.items.isEmpty()) {
            Text(
                "Отзывов пока нет — расскажите первым, как товар себя показал.",
                Modifier.padding(top = 8.dp),
                color = c.textSecondary,
                fontSize = 14.sp,
            )
        }
        for (review in page.items.take(visible)) {
            Column(Modifier.fillMaxWidth().padding(top = 14.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(review.author.ifBlank { "Покупатель" }, color = c.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    val purchase = review.purchaseId
                    if (purchase != null && purchase.isNotBlank()) {
                        Spacer(Modifier.width(8.dp))
                        Box(Modifier.clip(RoundedCornerShape(999.dp)).background(Color(0x1F1F9D55)).padding(horizontal = 8.dp, vertical = 3.dp)) {
                            Text("Покупка подтверждена", color = Color(0xFF1F9D55), fontSize = 11.sp)
                        }
                    }
                }
                Row(Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    RatingBar(review.rating)
                    Text("  " + formatReviewDate(review.createdAt), color = c.textSecondary, fontSize = 13.sp)
                }
                if (review.text.isNotBlank()) {
                    Text(review.text, Modifier.padding(top = 6.dp), color = c.textPrimary, fontSize = 14.sp)
                }
                val answer = review.answer
                if (answer != null && answer.isNotBlank()) {
                    Column(Modifier.padding(top = 8.dp).clip(RoundedCornerShape(12.dp)).background(c.surfaceVariant).padding(10.dp)) {
                        Text("Ответ ТЕКСМАРТ", color = c.textPrimary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        Text(answer, Modifier.padding(top = 3.dp), color = c.textPrimary, fontSize = 14.sp)
                    }
                }
            }
        }
        // The toggle appears while reviews are hidden, to show all of them, or after expanding, to
        // collapse back to 5. For example, with 12 reviews: 5 → tap → 12 → the label becomes
        // collapse → tap → 5. With 5 or fewer reviews and visible at 5, there is no toggle.
        if (page.items.size > visible || visible > 5) {
            Box(
                Modifier.fillMaxWidth().padding(top = 14.dp).clip(RoundedCornerShape(14.dp)).background(c.surfaceVariant)
                    .clickable { visible = if (page.items.size > visible) page.items.size else 5 }
                    .padding(vertical = 12.dp),
            ) {
                Text(
                    if (page.items.size > visible) "Показать ещё" else "Свернуть",
                    Modifier.align(Alignment.Center),
                    color = c.textPrimary,
                    fontSize = 15.sp,
                )
            }
        }
        if (canReview) {
            Box(
                Modifier.fillMaxWidth().padding(top = 14.dp).clip(RoundedCornerShape(14.dp)).background(c.accent)
                    .clickable { showDialog = true }
                    .padding(vertical = 13.dp),
            ) {
                Text("Оставить отзыв", Modifier.align(Alignment.Center), color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * Full product page. `current` starts as `product` and is replaced by the details loaded for its
 * sku. It changes again when a variant or a related item is chosen, and every section below reads
 * it. The content Column scrolls behind the ProductActions bar overlaid at the bottom. Its 104dp
 * bottom padding lets the last section scroll clear of that bar.
 */
@Composable fun ProductScreen(
    product: Product,
    onAddClick: () -> Unit,
    onDeliveryClick: () -> Unit,
    onCall: () -> Unit,
    onOrder: () -> Unit,
    onBack: () -> Unit,
) {
    val c = LocalAppColors.current
    // tab and expanded are not keyed on the product, so the chosen tab and the expanded
    // description carry over when `current` switches.
    var tab by remember { mutableStateOf(0) }
    var expanded by remember { mutableStateOf(false) }
    // Keyed on product.sku, so a new screen argument discards any variant or related item chosen
    // earlier.
    var current by remember(product.sku) { mutableStateOf(product) }
    var variants by remember(product.variantGroup) { mutableStateOf(emptyList<Product>()) }
    var showVariants by remember { mutableStateOf(false) }
    val context = LocalContext.current
    // The effect is keyed on sku, so assigning the loaded details, which keep the same sku, does
    // not restart it. Picking another variant does.
    LaunchedEffect(current.sku) { current = Catalog.details(context, current) }
    // Variants are keyed on the argument's group, not on `current`, so moving to a related item
    // keeps the old variant list.
    LaunchedEffect(product.variantGroup) { variants = Catalog.variants(context, product) }
    var related by remember { mutableStateOf(emptyList<Product>()) }
    // Related items depend on both the shown product and the variant list. They are recomputed
    // when either the sku or the number of variants changes.
    LaunchedEffect(current.sku, variants.size) { related = Catalog.related(current, variants) }
    if (showVariants) {
        ProductVariants(variants, current, onSelect = { current = it }, onDismiss = { showVariants = false })
    }
    Box(Modifier.fillMaxSize().background(c.background)) {
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(bottom = 104.dp)) {
            // Spacer the height of the status bar, so the image pager starts below it while the
            // bar area keeps a background colour.
            Box(Modifier.fillMaxWidth().windowInsetsTopHeight(WindowInsets.statusBars).background(c.surfaceVariant))
            Box {
                val images = remember(current.sku) {
                    // Falls back to the single imageUrl, then to an empty list, which the pager
                    // draws as a blank placeholder page.
                    current.images.ifEmpty { current.imageUrl?.let { listOf(it) } ?: emptyList() }
                }
                // Pages cycle through the images
                val pageCount = if (images.size > 1) 300 else 1
                // key(sku) creates a fresh pager state per product. A new product opens on its
                // first image instead of the previous page index.
                val pagerState = key(current.sku) {
                    rememberPagerState(
                        initialPage = if (images.size > 1) pageCount / 2 - (pageCount / 2) % images.size else 0,
                        pageCount = { pageCount },
                    )
                }
                HorizontalPager(state = pagerState, modifier = Modifier.fillMaxWidth().aspectRatio(0.75f)) { page ->
                    if (images.isEmpty()) {
                        Box(Modifier.fillMaxSize().background(c.surfaceVariant))
                    } else {
                        AsyncImage(
                            model = ImageRequest.Builder(context).data(images[page % images.size]).build(),
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
                if (images.size > 1) {
                    Row(
                        Modifier.align(Alignment.BottomCenter).padding(bottom = 12.dp),
                        horizontalArrangement = Arrangement.spacedBy(5.dp),
                    ) {
                        // Dot index is the current virtual page folded back onto the image list,
                        // matching the modulo used by the pager.
                        val selected = if (images.isEmpty()) 0 else pagerState.currentPage % images.size
                        for (index in images.indices) {
                            Box(
                                Modifier.size(if (index == selected) 7.dp else 5.dp)
                                    .clip(RoundedCornerShape(999.dp))
                                    .background(if (index == selected) c.accent else Color(0x66FFFFFF)),
                            )
                        }
                    }
                }
                Row(Modifier.fillMaxWidth().padding(12.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                    RoundIconButton(onBack) { Text("←", color = c.textPrimary, fontSize = 20.sp) }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        RoundIconButton({
                            // Fully qualified because this file declares its own ProductActions
                            // composable. The returned value is invoked immediately on tap.
                            app.checkout2.ProductActions(context, mutableStateOf<Any?>(current), 0)()
                        }) { Text("⤴", color = c.textPrimary, fontSize = 20.sp) }
                        // The initial favourite state is read once per sku. After that, the value
                        // returned by toggle is trusted instead of re-reading Favorites.
                        var favorite by remember(current.sku) { mutableStateOf(Favorites.isFavorite(current)) }
                        val haptic = LocalHapticFeedback.current
                        RoundIconButton({
                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                            favorite = Favorites.toggle(current)
                        }) {
                            Text(if (favorite) "♥" else "♡", color = if (favorite) c.accent else c.textPrimary, fontSize = 20.sp)
                        }
                    }
                }
            }
            Row(
                Modifier.fillMaxWidth().padding(start = 14.dp, top = 14.dp, end = 14.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                current.discountPercent?.let { CaptionText("−$it%", Color.White, c.accent) }
                // The status text from StaffUtils is shown only for stocked items. Others get a
                // fixed made-to-order caption.
                if (current.hasStock()) CaptionText(StaffUtils.warehouseStatusText(), c.success, Color(0x1A147647))
                else CaptionText("Под заказ", c.textSecondary, c.subtle)
            }
            Column(Modifier.padding(horizontal = 14.dp)) {
                // Fades the title whenever `current` changes, for example after a variant switch,
                // over 200 ms.
                Crossfade(current, animationSpec = tween(200), label = "variant-title") { shown ->
                    Text(shown.name, color = c.textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                }
                Row(Modifier.padding(top = 14.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        formatPrice(current.price),
                        color = if (current.oldPrice != null) c.accent else c.textPrimary,
                        fontSize = 26.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    if (current.oldPrice != null) {
                        Box(
                            Modifier.padding(start = 10.dp).clip(RoundedCornerShape(8.dp)).background(c.accentContainer)
                                .padding(horizontal = 9.dp, vertical = 4.dp),
                        ) {
                            Text("по акции", color = c.accent, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }
                // The per-square-metre price is rounded with Math.rint, which rounds halves to
                // even. For example, 152.5 becomes 152.0. The roll area is printed with
                // formatNumber.
                current.pricePerSquareMeter?.let { perMeter ->
                    Text(
                        formatPrice(Math.rint(perMeter.toDouble())) + " за м² · " + formatNumber(current.rollArea!!) + " м² в рулоне",
                        Modifier.padding(top = 6.dp),
                        color = c.textSecondary,
                        fontSize = 13.sp,
                    )
                }
                current.oldPrice?.let { old ->
                    Row(Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(formatPrice(old), color = c.primary, fontSize = 14.sp, textDecoration = TextDecoration.LineThrough)
                        Text(
                            "выгода " + formatPrice(old - current.price),
                            Modifier.padding(start = 8.dp),
                            color = c.accent,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        Text(" · за " + current.priceUnit, color = c.textSecondary, fontSize = 13.sp)
                    }
                }
                // With a single variant, there is nothing to switch to, so the row is hidden.
                if (variants.size > 1) {
                    VariantsRow(variants, current, onSelect = { current = it }, onShowAll = { showVariants = true })
                }
                // Delivery cards are shown only for stocked items. Others get the
                // order-through-manager flow in the bottom bar.
                if (current.hasStock()) DeliveryInfo(current, onDeliveryClick)
                Row(
                    Modifier.fillMaxWidth().padding(top = 18.dp).clip(RoundedCornerShape(12.dp)).background(c.subtle).padding(4.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    listOf("Описание", "Характеристики", "Применение").forEachIndexed { index, title ->
                        Box(
                            Modifier.weight(1f).height(38.dp).clip(RoundedCornerShape(9.dp))
                                .background(if (tab == index) c.surfaceVariant else Color.Transparent)
                                .clickable { tab = index },
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                title,
                                color = c.textPrimary,
                                fontSize = 12.5.sp,
                                fontWeight = if (tab == index) FontWeight.Bold else FontWeight.Medium,
                                maxLines = 1,
                            )
                        }
                    }
                }
                when (tab) {
                    0 -> {
                        val description = current.getPlainDescription().ifBlank { "Описание появится позже." }
                        // Descriptions over 320 characters are cut at 320, trailing whitespace is
                        // trimmed and an ellipsis is added until expanded. Shorter ones get no
                        // toggle.
                        val long = description.length > 320
                        val shown = if (long && !expanded) description.take(320).trimEnd() + "…" else description
                        Text(shown, Modifier.padding(top = 14.dp), color = c.textSecondary, fontSize = 14.sp, lineHeight = 21.sp)
                        if (long) {
                            Text(
                                if (expanded) "Свернуть" else "Показать ещё",
                                Modifier.padding(top = 8.dp).clickable { expanded = !expanded },
                                color = c.accent,
                                fontSize = 13.5.sp,
                                fontWeight = FontWeight.Bold,
                            )
                        }
                    }
                    1 -> Column(Modifier.padding(top = 14.dp).clip(RoundedCornerShape(12.dp)).background(c.surfaceVariant)) {
                        // Only rows with at least a label and a value are drawn. Shorter rows
                        // would fail on row[1].
                        val rows = current.characteristics.filter { it.size >= 2 }
                        if (rows.isEmpty()) {
                            Text("Характеристики уточняются", Modifier.padding(14.dp), color = c.textSecondary, fontSize = 14.sp)
                        }
                        rows.forEachIndexed { index, row ->
                            Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 13.dp)) {
                                Text(row[0], Modifier.weight(1f), color = c.textSecondary, fontSize = 14.sp)
                                Text(
                                    row[1],
                                    Modifier.weight(1f),
                                    color = c.textPrimary,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.End,
                                )
                            }
                            // Dividers go only between rows, never after the last.
                            if (index < rows.lastIndex) {
                                Box(Modifier.fillMaxWidth().height(1.dp).background(c.surface))
                            }
                        }
                    }
                    else -> Column(Modifier.padding(top = 14.dp)) {
                        if (current.applications.isEmpty()) {
                            Text("Применение уточняйте у менеджера.", color = c.textSecondary, fontSize = 14.sp)
                        }
                        current.applications.forEach { application ->
                            Row(Modifier.padding(vertical = 5.dp), verticalAlignment = Alignment.CenterVertically) {
                                Box(Modifier.size(5.dp).clip(CircleShape).background(c.accent))
                                Text(
                                    application.replaceFirstChar { it.uppercase() },
                                    Modifier.padding(start = 9.dp),
                                    color = c.textSecondary,
                                    fontSize = 14.sp,
                                )
                            }
                        }
                    }
                }
            }
            // The reviews section is keyed on code internally, so switching variants reloads it
            // only if the code differs.
            ReviewsSection(current)
            if (related.isNotEmpty()) {
                Text(
                    "С ЭТИМ ПОКУПАЮТ",
                    Modifier.padding(start = 14.dp, top = 24.dp, bottom = 10.dp),
                    color = c.textPrimary,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = HeadingFontFamily,
                )
                LazyRow(
                    contentPadding = PaddingValues(horizontal = 14.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    items(related) { item ->
                        Column(Modifier.width(140.dp).clickable { current = item }) {
                            Text(item.name, color = c.textPrimary, fontSize = 13.sp, maxLines = 2)
                            Text(formatPrice(item.price), color = c.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
        }
        ProductActions(current, onAddClick, onCall, onOrder, Modifier.align(Alignment.BottomCenter))
    }
}

/**
 * Bottom sheet for writing a review. It collects a 1–5 star rating and free text. The send card
 * stays disabled while the rating is 0, meaning no star tapped. Its state lives inside the sheet,
 * so closing the sheet resets the rating and text. It does not close itself on send; the caller
 * decides when to dismiss.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable fun ReviewDialog(onDismiss: () -> Unit, onSubmit: (Int, String) -> Unit) {
    val c = LocalAppColors.current
    var rating by remember { mutableStateOf(0) }
    var text by remember { mutableStateOf("") }
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = c.background) {
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row {
                // Tapping star N sets the rating to N and fills stars 1..N.
                for (star in 1..5) {
                    Text(
                        "★",
                        Modifier.clickable { rating = star },
                        color = if (star <= rating) Color(0xFFF5A524) else c.surfaceVariant,
                        fontSize = 32.sp,
                    )
                }
            }
            OutlinedTextField(text, { text = it }, Modifier.fillMaxWidth())
            ChoiceCard(Modifier.fillMaxWidth(), c.accent, "Отправить", null, enabled = rating > 0) { onSubmit(rating, text) }
        }
    }
}

/**
 * Square 38dp button with rounded corners and a slightly translucent surface. It is drawn over the
 * product image, so it stays visible on any photo.
 */
@Composable fun RoundIconButton(onClick: () -> Unit, content: @Composable () -> Unit) {
    val c = LocalAppColors.current
    Box(
        Modifier.size(38.dp).clip(RoundedCornerShape(11.dp)).background(c.surface.copy(alpha = 0.94f)).clickable { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        content()
    }
}

/**
 * Five stars, with the first `rating` filled. Values of 5 or more fill all of them, and 0 or less
 * fill none.
 */
@Composable fun RatingBar(rating: Int) {
    val c = LocalAppColors.current
    Row {
        for (index in 0 until 5) {
            Text("★", color = if (index < rating) Color(0xFFF5A524) else c.surfaceVariant, fontSize = 14.sp)
        }
    }
}

/**
 * 48dp circular tap target used for the stepper's − and + signs.
 */
@Composable fun StepButton(label: String, onClick: () -> Unit) {
    val c = LocalAppColors.current
    Box(Modifier.size(48.dp).clip(CircleShape).clickable { onClick() }, contentAlignment = Alignment.Center) {
        Text(label, color = c.primary, fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Shows the quantity between − and + buttons and reports quantity ± 1 without clamping. Callers
 * decide what 0 or less means: OrderButtons leaves order mode, while CartCounter passes the value
 * to Cart.
 */
@Composable fun QuantityStepper(quantity: Int, modifier: Modifier = Modifier.width(146.dp), onChange: (Int) -> Unit) {
    val c = LocalAppColors.current
    Row(
        modifier.height(52.dp).clip(RoundedCornerShape(14.dp)).background(c.accent),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        StepButton("−") { onChange(quantity - 1) }
        Text(
            quantity.toString(),
            Modifier.weight(1f),
            color = c.onAccent,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )
        StepButton("+") { onChange(quantity + 1) }
    }
}

/**
 * Horizontal strip of at most 10 variant chips, plus a "+N" chip for the rest. Below it go the
 * current variant's title and an "all" pill; both open the full ProductVariants sheet. At the
 * bottom comes an optional remaining-stock line. For example, 13 variants give 10 chips and "+3".
 */
@Composable fun VariantsRow(variants: List<Product>, current: Product, onSelect: (Product) -> Unit, onShowAll: () -> Unit) {
    val c = LocalAppColors.current
    val shown = variants.take(10)
    val hidden = variants.size - shown.size
    Column(Modifier.fillMaxWidth().padding(top = 16.dp)) {
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(shown) { variant ->
                val selected = variant.sku == current.sku
                Box(
                    Modifier.clip(RoundedCornerShape(10.dp))
                        .background(if (selected) c.accent else c.surfaceVariant)
                        .clickable { onSelect(variant) }
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                ) {
                    Text(
                        variant.variantTitle.ifBlank { variant.name },
                        color = if (selected) c.onAccent else c.textPrimary,
                        fontSize = 13.sp,
                        maxLines = 1,
                    )
                }
            }
            if (hidden > 0) {
                item {
                    Box(
                        Modifier.clip(RoundedCornerShape(10.dp)).background(c.surfaceVariant)
                            .clickable { onShowAll() }
                            .padding(horizontal = 12.dp, vertical = 8.dp),
                    ) {
                        Text("+$hidden", color = c.textPrimary, fontSize = 13.sp, maxLines = 1)
                    }
                }
            }
        }
        Row(Modifier.fillMaxWidth().padding(top = 10.dp), verticalAlignment = Alignment.Top) {
            Text(
                current.variantTitle.ifBlank { current.name },
                Modifier.weight(1f).padding(end = 10.dp),
                color = c.onAccent,
                fontSize = 13.5.sp,
                lineHeight = 18.sp,
            )
            Box(
                Modifier.clip(RoundedCornerShape(999.dp)).background(c.accentContainer)
                    .clickable { onShowAll() }
                    .padding(horizontal = 13.dp, vertical = 7.dp),
            ) {
                Text("Все ›", color = c.onAccent, fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold)
            }
        }
        // The line is shown only for a positive remaining stock. Null or zero hides it.
        val left = current.stockLeft?.takeIf { it.toInt() > 0 }
        if (left != null) {
            val count = left.toInt()
            val lastDigit = count % 10
            // Russian plural agreement. Counts ending in 1 except 11 (1, 21) take the singular.
            // Counts ending in 2–4 take the second form unless the last two digits are 12–14 (2,
            // 23, but not 12). Everything else (5, 11, 13, 20) takes the genitive plural.
            val word = if (lastDigit == 1 && count % 100 != 11) {
                "единица"
            } else if (lastDigit in 2..4) {
                val lastTwo = count % 100
                if (lastTwo < 12 || lastTwo >= 15) "единицы" else "единиц"
            } else {
                "единиц"
            }
            Text("$count $word осталось", Modifier.padding(top = 6.dp), color = c.subtle, fontSize = 12.5.sp)
        }
    }
}

/** Index of the next date character from [pos], or of the next delimiter when [invert] is true. */
fun dateCharacterOffset(input: String, pos: Int, limit: Int, invert: Boolean): Int {
    // Scans from pos up to limit. Control characters other than tab, characters from DEL upward,
    // ASCII letters, digits and ':' count as date characters. If nothing matches, limit is
    // returned. For example, in "Wed, 09", a search with invert from 1 stops at 3, the comma.
    var i = pos
    while (i < limit) {
        val ch = input[i]
        val dateCharacter = (ch < ' ' && ch != '\t') || ch >= '\u007f' ||
            ch in '0'..'9' || ch in 'a'..'z' || ch in 'A'..'Z' || ch == ':'
        if (dateCharacter == !invert) return i
        i++
    }
    return limit
}

/**
 * Turns an ISO offset timestamp into day, genitive Russian month name and year. A null or
 * unparsable value makes parse throw, and runCatching turns that into an empty string.
 */
private fun formatReviewDate(value: String?): String = runCatching {
    val date = OffsetDateTime.parse(value)
    // monthValue is 1-based, hence the − 1 into this 12-element list.
    listOf("января", "февраля", "марта", "апреля", "мая", "июня", "июля", "августа", "сентября", "октября", "ноября", "декабря")
        .let { "${date.dayOfMonth} ${it[date.monthValue - 1]} ${date.year}" }
}.getOrDefault("")

/**
 * Whole values print without a fraction. Others get one decimal using the Russian locale's comma
 * separator and HALF_UP rounding, so 12.75 prints as "12,8". The Int conversion only happens on
 * whole values.
 */
fun formatNumber(value: Double): String =
    if (value % 1.0 == 0.0) value.toInt().toString()
    else String.format(Locale("ru"), "%.1f", value)

/** Parses a cookie expiry date from the first [limit] characters of [input]; returns UTC epoch millis. */
fun parseExpires(limit: Int, input: String): Long {
    // Starts at the first date character. Each pass then isolates one token, from pos to the next
    // delimiter, and checks it against the time, day, month and year patterns in that order. Each
    // field is taken only from the first token that matches it. Tokens that match nothing, or
    // whose field is already filled, are skipped. All fields start at −1 so the checks afterwards
    // can tell unset from parsed.
    var pos = dateCharacterOffset(input, 0, limit, false)
    var hour = -1
    var minute = -1
    var second = -1
    var dayOfMonth = -1
    var month = -1
    var year = -1
    val matcher = Cookie.TIME_PATTERN.matcher(input)
    while (pos < limit) {
        val end = dateCharacterOffset(input, pos + 1, limit, true)
        // region limits the match to the current token, and usePattern keeps that region while
        // switching patterns. So `matches()` requires the whole token to fit each pattern in turn.
        matcher.region(pos, end)
        when {
            hour == -1 && matcher.usePattern(Cookie.TIME_PATTERN).matches() -> {
                hour = matcher.group(1).toInt()
                minute = matcher.group(2).toInt()
                second = matcher.group(3).toInt()
            }
            dayOfMonth == -1 && matcher.usePattern(Cookie.DAY_OF_MONTH_PATTERN).matches() -> {
                dayOfMonth = matcher.group(1).toInt()
            }
            month == -1 && matcher.usePattern(Cookie.MONTH_PATTERN).matches() -> {
                val monthString = matcher.group(1).lowercase(Locale.US)
                // The month number comes from where the lowercased name sits inside
                // MONTH_PATTERN's source text, divided by 4.
                month = Cookie.MONTH_PATTERN.pattern().indexOf(monthString) / 4
            }
            year == -1 && matcher.usePattern(Cookie.YEAR_PATTERN).matches() -> {
                year = matcher.group(1).toInt()
            }
        }
        // Skips past the delimiter at `end`, then jumps to the next date character, so runs of
        // delimiters between tokens are passed over.
        pos = dateCharacterOffset(input, end + 1, limit, false)
    }
    // Two-digit years: 70–99 become 1900s and 0–69 become 2000s. For example, 94 becomes 1994 and
    // 5 becomes 2005.
    if (year in 70..99) year += 1900
    if (year in 0..69) year += 2000
    // Any missing or out-of-range field throws IllegalArgumentException instead of returning a
    // guessed time.
    require(year >= 1601)
    require(month != -1)
    require(dayOfMonth in 1..31)
    require(hour in 0..23)
    require(minute in 0..59)
    require(second in 0..59)
    val calendar = GregorianCalendar(UTC)
    // Non-lenient, so an impossible day such as the 31st of a 30-day month makes timeInMillis
    // throw instead of rolling into the next month.
    calendar.isLenient = false
    calendar.set(Calendar.YEAR, year)
    calendar.set(Calendar.MONTH, month - 1)
    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
    calendar.set(Calendar.HOUR_OF_DAY, hour)
    calendar.set(Calendar.MINUTE, minute)
    calendar.set(Calendar.SECOND, second)
    // Milliseconds are zeroed, so the result is a whole-second instant in UTC.
    calendar.set(Calendar.MILLISECOND, 0)
    return calendar.timeInMillis
}
