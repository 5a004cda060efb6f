/*
 * Builds the promotions screen in Compose. showPromoScreen seeds three remembered states from
 * MarketApi, launches loadCatalog once to refill them, and splits the promotions into a featured
 * hero card, copyable code rows and further banners, ending with the loyalty card. The card
 * composables only render what they are given and report taps through their onOpen callbacks, so
 * navigation stays with the caller; PromotionsScreen drops null categories before passing one on.
 * formatRussianDate and formatRubles turn ISO timestamps and Double amounts into the day-month and
 * ruble strings the cards print. showLoyaltyGoal draws a separate progress card from a
 * LoyaltyGoal.
 */
package app.orders

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout.MarketApi
import app.icons.IconCatalog
import app.theme.DisplayFontFamily
import app.theme.LocalAppColors
import coil.compose.AsyncImage
import ru.dorletro.market.data.Loyalty
import ru.dorletro.market.data.LoyaltyGoal
import ru.dorletro.market.data.Promo
import ru.dorletro.market.data.Product
import androidx.compose.runtime.MutableState
import app.checkout2.LoadCatalogAction
import java.time.OffsetDateTime
import java.util.Locale

// ── Promo helpers ────────────────────────────────────────────────────────

@Composable
fun showPromoItem(
    promo: Promo,
    currentToken: String,
    onOpen: (Promo) -> Unit
) {
    val c = LocalAppColors.current
    // This gradient is the box's own background, so it shows wherever the image does not paint,
    // including below the image if the text column makes the box taller than 250dp.
    val gradient = Brush.linearGradient(
        0.0f to Color(0xFF0E1730),
        0.55f to Color(0xFF14213D),
        1.0f to Color(0xFFB71C13)
    )
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(gradient)
    ) {
        // Asks MarketApi.imageUrl for the non-thumbnail form (thumb = false), unlike the banner;
        // showPromoScreen passes promo.image as the token. The fixed 250dp height sets the box
        // height unless the text column needs more.
        AsyncImage(
            model = MarketApi.imageUrl(currentToken, thumb = false),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(250.dp),
            contentScale = ContentScale.Crop
        )
        // matchParentSize makes the scrim cover the box's final size without taking part in
        // measuring it, so it spans the card at any height; declared after the image, it draws
        // over it.
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    Brush.verticalGradient(
                        0.0f to Color(0x2B000000),
                        0.45f to Color(0x99000000),
                        1.0f to Color(0xE60E1730)
                    )
                )
        )
        // Declared last so it draws above both image and scrim, pinned to the bottom-left corner.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(c.accent)
                    .padding(horizontal = 10.dp, vertical = 5.dp)
            ) {
                Text(
                    "АКЦИЯ НЕДЕЛИ",
                    color = Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = DisplayFontFamily,
                    letterSpacing = 1.4.sp
                )
            }
            // A blank title falls back to a fixed heading, so the card never shows an empty
            // headline.
            Text(
                text = promo.title.ifBlank { "Специальное предложение" },
                modifier = Modifier.padding(top = 8.dp),
                color = Color.White,
                fontSize = 25.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = DisplayFontFamily,
                lineHeight = 27.sp
            )
            // A blank subtitle is dropped entirely rather than leaving a padded empty line;
            // otherwise it is cut to three lines with an ellipsis.
            if (promo.subtitle.isNotBlank()) {
                Text(
                    text = promo.subtitle,
                    modifier = Modifier.padding(top = 6.dp),
                    color = Color(0xD1FFFFFF),
                    fontSize = 13.5.sp,
                    lineHeight = 18.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3
                )
            }
            Row(
                modifier = Modifier.padding(top = 14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Only this button is clickable, not the whole card, and it hands back the full
                // Promo so the caller decides what to open; showPromoScreen maps it to the promo's
                // category.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(11.dp))
                        .background(Color.White)
                        .clickable { onOpen(promo) }
                        .padding(horizontal = 16.dp, vertical = 11.dp)
                ) {
                    Text(
                        "К товарам →",
                        color = c.textOnLight,
                        fontSize = 13.5.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                // takeIf turns a blank string into null, so null and blank validUntil both hide
                // the date. Otherwise formatRussianDate renders it, falling back to the first ten
                // characters if it does not parse.
                val until = promo.validUntil?.takeIf { it.isNotBlank() }
                if (until != null) {
                    Text(
                        text = "до ${formatRussianDate(until)}",
                        modifier = Modifier.padding(start = 12.dp),
                        color = Color(0xC2FFFFFF),
                        fontSize = 12.5.sp
                    )
                }
            }
        }
    }
}

// ── Loyalty elements ─────────────────────────────────────────────────────

@Composable
fun showLoyaltyStatus(loyalty: Loyalty) {
    val c = LocalAppColors.current
    // The border follows the clip and background, and the final padding places the content inside
    // that border.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 2.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(c.card)
            .border(1.dp, c.border, RoundedCornerShape(16.dp))
            .padding(16.dp)
    ) {
        Text(
            "ПОСТОЯННЫМ КЛИЕНТАМ",
            color = c.accent,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = DisplayFontFamily,
            letterSpacing = 1.2.sp
        )
        Text(
            "Накопительная скидка",
            modifier = Modifier.padding(top = 6.dp),
            color = c.textPrimary,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            "Растёт от суммы оплаченных заказов за месяц и применяется сама.",
            modifier = Modifier.padding(top = 6.dp),
            color = c.textSecondary,
            fontSize = 13.sp,
            lineHeight = 18.sp
        )

        // One row per tier in the order loyalty.tiers supplies them; the list is neither sorted
        // nor filtered here.
        for (tier in loyalty.tiers) {
            // A tier is highlighted only when a status exists, its tierPercent is above zero and
            // equals this tier's percent. The zero check keeps a customer without a tier from
            // lighting up a tier whose percent is 0.
            val active = loyalty.mine != null &&
                loyalty.mine.tierPercent > 0 &&
                loyalty.mine.tierPercent == tier.percent
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp)
                    .clip(RoundedCornerShape(13.dp))
                    .background(if (active) c.accentSoft else c.chip)
                    .then(
                        if (active) {
                            // then() adds the accent border only to the active row; the bare
                            // Modifier in the other branch adds nothing.
                            Modifier.border(1.dp, c.accent.copy(alpha = 0.3f), RoundedCornerShape(13.dp))
                        } else {
                            Modifier
                        }
                    )
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the threshold and title the remaining width, keeping the
                // percent at the right edge.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        "От ${formatRubles(tier.threshold)}",
                        color = c.textPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        tier.title,
                        modifier = Modifier.padding(top = 2.dp),
                        color = c.textSecondary,
                        fontSize = 12.sp
                    )
                }
                // toInt() truncates the Double percent, so 7.5 shows as 7%.
                Text(
                    text = "${tier.percent.toInt()}%",
                    color = if (active) c.accent else c.textPrimary,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        val mine = loyalty.mine
        if (mine != null) {
            // First tier, in list order, whose threshold exceeds this month's total. It is the
            // nearest higher tier only when tiers are listed by ascending threshold. If none is
            // higher, the remaining-amount part is left out.
            val next = loyalty.tiers.firstOrNull { it.threshold > mine.monthTotal }
            // Building from parts means missing pieces leave no stray separator. Example:
            // monthTotal 7000, bestPercent 5 and a next tier of 10% from 10000 give three parts,
            // the last stating 3000 left via formatRubles, joined with " · " and closed by a
            // period.
            val parts = mutableListOf<String>()
            parts.add("Ваши заказы за месяц: ${formatRubles(mine.monthTotal)}")
            // The current discount part uses bestPercent and appears only when it is above zero.
            if (mine.bestPercent > 0) {
                parts.add("сейчас действует скидка ${mine.bestPercent.toInt()}%")
            }
            if (next != null) {
                parts.add(
                    "до ${next.percent.toInt()}% осталось ${
                        formatRubles(next.threshold - mine.monthTotal)
                    }"
                )
            }
            val message = parts.joinToString(" · ") + "."
            Text(
                message,
                modifier = Modifier.padding(top = 12.dp),
                color = c.textPrimary,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 17.sp
            )
        }

        Text(
            "Скидки не суммируются с акциями и промокодом — применяется наибольшая.",
            modifier = Modifier.padding(top = 10.dp),
            color = c.textMuted,
            fontSize = 11.5.sp,
            lineHeight = 16.sp
        )
    }
}

/**
 * Compact card for a promotion, with a thumbnail and badge on the left and code, title, subtitle
 * and validity on the right. A tap anywhere on the row passes the Promo to onOpen.
 */
@Composable
fun showPromoBanner(
    promo: Promo,
    currentToken: String,
    onOpen: (Promo) -> Unit
) {
    val c = LocalAppColors.current
    // height(IntrinsicSize.Min) measures the row at the height its children need. The thumbnail's
    // fillMaxHeight can then match the text column instead of an unbounded list height.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(c.card)
            .border(1.dp, c.border, RoundedCornerShape(16.dp))
            .clickable { onOpen(promo) }
            .height(IntrinsicSize.Min)
    ) {
        // 96dp wide, at least 104dp tall, and as tall as the text column when that is taller.
        Box(
            modifier = Modifier
                .width(96.dp)
                .fillMaxHeight()
                .heightIn(min = 104.dp)
                .background(c.chip)
        ) {
            // Requests the thumbnail form (thumb = true) from MarketApi.imageUrl, unlike the hero
            // card.
            AsyncImage(
                model = MarketApi.imageUrl(currentToken, thumb = true),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // The badge sits over the top-left of the thumbnail, and badgeLabel is shown as is,
            // even when blank.
            Box(
                modifier = Modifier
                    .padding(8.dp)
                    .clip(RoundedCornerShape(7.dp))
                    .background(c.accent)
                    .padding(horizontal = 7.dp, vertical = 3.dp)
            ) {
                Text(
                    text = promo.badgeLabel,
                    color = Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(12.dp)
        ) {
            // After the isNullOrBlank check the compiler smart-casts promoCode to non-null.
            // uppercase() then uses the invariant locale rather than the device's.
            if (!promo.promoCode.isNullOrBlank()) {
                Text(
                    text = promo.promoCode.uppercase(),
                    color = c.accent,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = DisplayFontFamily,
                    letterSpacing = 1.2.sp
                )
            }
            Text(
                text = promo.title.ifBlank { "Специальное предложение" },
                modifier = Modifier.padding(top = 3.dp),
                color = c.textPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 19.sp
            )
            if (promo.subtitle.isNotBlank()) {
                Text(
                    promo.subtitle,
                    modifier = Modifier.padding(top = 4.dp),
                    color = c.textSecondary,
                    fontSize = 12.5.sp,
                    lineHeight = 17.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
            // Unlike the hero card, a missing or blank validUntil still prints a line, the
            // open-ended label, so every banner ends with a validity line.
            val until = promo.validUntil?.takeIf { it.isNotBlank() }
            Text(
                text = if (until != null) "до ${formatRussianDate(until)}" else "постоянное предложение",
                modifier = Modifier.padding(top = 6.dp),
                color = c.textMuted,
                fontSize = 11.5.sp
            )
        }
    }
}

/**
 * Row that shows a promotion's name as its code, with a button that copies promo.name and then
 * switches its label.
 */
@Composable
fun showPromoCode(
    promo: Promo,
    context: Context
) {
    val c = LocalAppColors.current
    // Keyed on promo.name, so a list slot that receives a different promotion starts uncopied
    // again. For the same name the label stays switched until the row leaves composition.
    var copied by remember(promo.name) { mutableStateOf(false) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(c.accentSoft)
            .border(1.dp, c.accent.copy(alpha = 0.45f), RoundedCornerShape(16.dp))
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(c.card),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = IconCatalog.getTagIcon(),
                contentDescription = null,
                modifier = Modifier.size(19.dp),
                tint = c.accent
            )
        }
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 12.dp)
        ) {
            Text(
                text = promo.name,
                color = c.textPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
            // Badge and title are joined with " · " after blanks are dropped, so one empty field
            // leaves no dangling separator and two give an empty line.
            Text(
                text = listOf(promo.badgeLabel, promo.title)
                    .filter { it.isNotBlank() }
                    .joinToString(" · "),
                color = c.textSecondary,
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(11.dp))
                .background(c.accent)
                .clickable {
                    // Put the code on the clipboard and switch the button label
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                    // The as? cast yields null instead of throwing, and the ?. call then skips the
                    // copy. "promo" is only the clip's label; the copied text is promo.name.
                    clipboard?.setPrimaryClip(ClipData.newPlainText("promo", promo.name))
                    // Writing this state recomposes the button with the copied label.
                    copied = true
                }
                .padding(horizontal = 14.dp, vertical = 10.dp)
        ) {
            Text(
                text = if (copied) "Скопирован" else "Копировать",
                color = Color.White,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

// ── Full promo screen ────────────────────────────────────────────────────

@Composable
fun showPromoScreen(
    onBack: () -> Unit,
    onOpenCategory: (String?) -> Unit
) {
    val c = LocalAppColors.current
    // The context is read once here and handed to each code row for clipboard access.
    val context = LocalContext.current

    // The states start from what MarketApi.getPromos() and getLoyalty() return at first
    // composition. remember keeps them across recompositions, and loadCatalog receives these same
    // holders to fill.
    val promosState = remember { mutableStateOf(MarketApi.getPromos()) }
    // Holds the catalogue's first page written by loadCatalog; starts empty.
    val promosState2 = remember { mutableStateOf(emptyList<Product>()) }
    val loyaltyState = remember { mutableStateOf(MarketApi.getLoyalty()) }
    // Keyed on Unit, so the load runs once when the screen enters composition and is cancelled if
    // it leaves. Recomposition does not restart it.
    LaunchedEffect(Unit) {
        loadCatalog(promosState, promosState2, loyaltyState)
    }

    val updatePromos2: (List<Product>) -> Unit = remember { { promosState2.value = it } }

    // Non-featured promotions with a non-blank name become code rows, since the name is the text
    // showPromoCode copies.
    val promos = promosState.value.filter { !it.featured && it.name.isNotBlank() }
    // This list holds the featured promotions. Its first entry becomes the hero card and the rest
    // become banners; firstOrNull gives null and drop(1) an empty list when none are featured.
    val loyalty = promosState.value.filter { it.featured }
    val featured = loyalty.firstOrNull()
    val remaining = loyalty.drop(1)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(c.background)
    ) {
        // statusBarsPadding keeps the back button and title below the status bar.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // clickable follows clip, so the touch area and ripple keep the rounded shape. What
            // going back means is left to onBack.
            Box(
                modifier = Modifier
                    .size(38.dp)
                    .clip(RoundedCornerShape(11.dp))
                    .background(c.card)
                    .clickable { onBack() },
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = IconCatalog.getChevronLeftIcon(),
                    contentDescription = "Назад",
                    modifier = Modifier.size(18.dp),
                    tint = c.textPrimary
                )
            }
            Text(
                "АКЦИИ",
                modifier = Modifier.padding(start = 12.dp),
                color = c.textPrimary,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = DisplayFontFamily
            )
        }

        // The empty message appears only when there are no promotions and no loyalty status.
        // Either one alone shows the list.
        if (promosState.value.isEmpty() && loyaltyState.value == null) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "Сейчас акций нет. Загляните позже — предложения меняются каждую неделю.",
                    modifier = Modifier.padding(horizontal = 40.dp),
                    color = c.textSecondary,
                    fontSize = 13.5.sp
                )
            }
        } else {
            // Items come in a fixed order: hero card, code rows, banners, then the loyalty card.
            LazyColumn(
                contentPadding = PaddingValues(12.dp, 12.dp, 12.dp, 12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                featured?.let { promo ->
                    item {
                        // promo.image serves as the image token. A tap hands the promo's category,
                        // possibly null, to onOpenCategory.
                        showPromoItem(promo, promo.image) { onOpenCategory(it.category) }
                    }
                }
                items(promos) { promo ->
                    showPromoCode(promo, context)
                }
                items(remaining) { promo ->
                    showPromoBanner(promo, promo.image) { onOpenCategory(it.category) }
                }
                // Reading the state here adds the loyalty card once loadCatalog provides a status,
                // and only then.
                loyaltyState.value?.let { status ->
                    item { showLoyaltyStatus(status) }
                }
            }
        }
    }
}

// ── Loyalty goal ─────────────────────────────────────────────────────────

@Composable
fun showLoyaltyGoal(goal: LoyaltyGoal) {
    val c = LocalAppColors.current
    val target = goal.target
    val count = goal.count
    // Caps progress at the target, so a count above it reads as target of target with nothing
    // remaining.
    val done = minOf(count, target)
    val percent = goal.percent
    val reached = goal.reached
    // A target of zero or less gives an empty bar instead of dividing by zero. Example: count 7
    // and target 20 give done 7, fraction 0.35 and 13 remaining.
    val fraction = if (target > 0) done.toFloat() / target else 0f

    // Picks the Russian plural form for the target. Endings 11–14 are checked first because they
    // take the plural despite ending in 1–4. Examples: 21 takes the first singular form, 12 and 25
    // the plural, 3 the 2–4 form.
    val word = when {
        target % 100 in 11..14 -> "отзывов"
        target % 10 == 1 -> "отзыв"
        target % 10 in 2..4 -> "отзыва"
        else -> "отзывов"
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(c.card)
            .border(1.dp, c.border, RoundedCornerShape(16.dp))
            .padding(16.dp)
    ) {
        Text(
            "ОБЩАЯ ЦЕЛЬ",
            color = c.accent,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = DisplayFontFamily,
            letterSpacing = 1.2.sp
        )
        Text(
            "$target $word — промокод ${percent.toInt()}% каждому",
            modifier = Modifier.padding(top = 6.dp),
            color = c.textPrimary,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 22.sp
        )
        // reached is taken from goal rather than computed from done and target, so this text, the
        // remaining label and the bar colour all follow goal.reached.
        Text(
            text = if (reached) {
                "Цель выполнена: каждый получает одноразовый промокод на ${percent.toInt()}%."
            } else {
                "Оставьте отзыв после доставки — когда наберётся цель, промокод получит каждый покупатель."
            },
            modifier = Modifier.padding(top = 6.dp),
            color = c.textSecondary,
            fontSize = 13.sp,
            lineHeight = 18.sp
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 14.dp),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                "$done из $target",
                color = c.textPrimary,
                fontSize = 13.5.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = if (reached) "цель достигнута" else "осталось ${target - done}",
                color = c.textSecondary,
                fontSize = 12.5.sp
            )
        }

        // Progress bar
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp)
                .height(10.dp)
                .clip(RoundedCornerShape(999.dp))
                .background(c.chip)
        ) {
            // fillMaxWidth takes a fraction of the track, and coerceIn keeps it within 0..1 even
            // for a negative count. The clip keeps the fill rounded inside the track.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(fraction.coerceIn(0f, 1f))
                    .clip(RoundedCornerShape(999.dp))
                    .background(if (reached) Color(0xFF2E8B3E) else c.accent)
            )
        }
    }
}

// ── Helpers ──────────────────────────────────────────────────────────────

fun formatRussianDate(iso: String): String {
    // Parses an ISO-8601 date-time with an offset and prints the day plus the genitive month name;
    // for example, monthValue 3 indexes the list at 2. Any failure, such as a bare date without
    // time and offset, returns the first ten characters, or the whole string if shorter.
    return try {
        // toLocalDate keeps the date as written in the string's own offset, with no conversion to
        // the device's time zone.
        val date = OffsetDateTime.parse(iso).toLocalDate()
        val month = listOf(
            "января", "февраля", "марта", "апреля", "мая", "июня",
            "июля", "августа", "сентября", "октября", "ноября", "декабря"
        )[date.monthValue - 1]
        "${date.dayOfMonth} $month"
    } catch (e: Throwable) {
        iso.take(10)
    }
}

/**
 * Rounds to the nearest whole ruble with Math.round, half up, so 1499.5 becomes 1500. It then
 * groups thousands under the Russian locale and replaces any comma with a space before the ruble
 * sign.
 */
fun formatRubles(amount: Double): String {
    return java.lang.String.format(
        Locale("ru"),
        "%,d ₽",
        Math.round(amount)
    ).replace(',', ' ')
}

// The route "promotions": the promotions screen, its back and a promotion's category handed on
// (only a category's promotion opens one).
@Composable
fun PromotionsScreen(onBack: () -> Unit, onOpenCategory: (String) -> Unit) =
    showPromoScreen(onBack) { category -> if (category != null) onOpenCategory(category) }

// The promotions screen's load: the promotions (which also price the catalogue's category
// promotions), the catalogue's first page and the loyalty programme.
suspend fun loadCatalog(promos: MutableState<List<Promo>>, page: MutableState<List<Product>>, loyalty: MutableState<Loyalty?>) =
    LoadCatalogAction(promos, page, loyalty).run()

/** The promotion card in the object form the list items call: [onOpen] gets the promotion's category. */
object PromoScreens {
    // The fully qualified call reaches the top-level showPromoItem; an unqualified name inside
    // this object would resolve to this member first. The adapter turns the Promo callback into
    // one that receives only the category.
    @Composable
    fun showPromoItem(promo: Promo, currentToken: String, onOpen: (String?) -> Unit) =
        app.orders.showPromoItem(promo, currentToken) { onOpen(it.category) }
}
