/*
 * Shows a banner for the newest order still awaiting payment or, failing that, the newest delivery
 * invoice still inside its pay window, with a live countdown. Orders are fetched again when the
 * authorization flag or the counter changes, and after each payment attempt. Dismissed codes are
 * loaded once and extended by the close button. A one-second ticker updates nowMs, which drives
 * both the choice of target and the remaining-time text. unpaidAmount and parseToEpochMillis turn
 * the JSON string fields into the numbers that choice needs.
 */
package app.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import app.checkout.AppUtils.jsonString
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.checkout.AppUtils as StaffUtils
import app.checkout.AppCounter
import app.checkout2.UnpaidTarget
import app.theme.LocalAppColors
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement

// ────────────────────────────────────────────────────────────────────────────
// Баннер "Заказ/Доставка не оплачен · сумма · осталось …" с обратным
// отсчётом до дедлайна оплаты.
// ────────────────────────────────────────────────────────────────────────────

@Composable
fun UnpaidOrderBanner(
    bottomPadding: Dp = 0.dp,
    onClick: () -> Unit,
) {
    val colors = LocalAppColors.current
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val lifecycleOwner = LocalLifecycleOwner.current

    // Starts empty, so the banner stays hidden until the first fetch assigns a list.
    var orders by remember { mutableStateOf<List<JsonElement>>(emptyList()) }
    // Loaded once for this composition, because remember has no key; afterwards only the close
    // button changes it.
    var hiddenIds by remember { mutableStateOf(loadHiddenUnpaid(ctx)) }
    // Reading nowMs in both filters means each tick also re-runs target selection, not just the
    // timer text.
    var nowMs by remember { mutableStateOf(System.currentTimeMillis()) }
    // true, пока открывается оплата.
    var opening by remember { mutableStateOf(false) }

    val authed = StaffUtils.isAuthorized
    val counter = AppCounter.counter.intValue
    // LaunchedEffect cancels the running fetch and starts a new one whenever either key changes.
    LaunchedEffect(authed, counter) {
        orders = fetchOrders(ctx)
    }

    // Заказ ждёт оплаты 10 минут с момента создания; берём самый свежий не-скрытый.
    val latestOrder = orders
        .filter { o ->
            jsonString(o, "status") == "awaiting_payment" &&
                parseToEpochMillis(jsonString(o, "created_at")) + 600_000L > nowMs &&
                !hiddenIds.contains(jsonString(o, "order_code"))
        }
        .maxByOrNull { parseToEpochMillis(jsonString(it, "created_at")) }

    // Order payment takes priority over delivery. Its amount falls back to total when the unpaid
    // part is zero or less, for example total "500" and paid_total "500" give 500.0. The delivery
    // branch ignores cancelled, completed and awaiting_payment records and allows 86,400,000 ms,
    // so an invoice that is 23 hours old still has one hour left.
    val target: UnpaidTarget? = if (latestOrder != null) {
        UnpaidTarget(
            code = jsonString(latestOrder, "order_code"),
            kind = "order",
            deadlineMs = parseToEpochMillis(jsonString(latestOrder, "created_at")) + 600_000L,
            amount = unpaidAmount(latestOrder).takeIf { it > 0.0 }
                ?: jsonString(latestOrder, "total").toDoubleOrNull() ?: 0.0,
        )
    } else {
        // Доставку можно оплатить в течение суток после выставления счёта.
        orders
            .filter { o ->
                jsonString(o, "delivery_invoiced_at").isNotBlank() &&
                    unpaidAmount(o) > 0.0 &&
                    parseToEpochMillis(jsonString(o, "delivery_invoiced_at")) + 86_400_000L > nowMs &&
                    !listOf("cancelled", "completed", "awaiting_payment").contains(jsonString(o, "status")) &&
                    !hiddenIds.contains(jsonString(o, "order_code"))
            }
            .maxByOrNull { parseToEpochMillis(jsonString(it, "delivery_invoiced_at")) }
            ?.let { o ->
                UnpaidTarget(
                    code = jsonString(o, "order_code"),
                    kind = "delivery",
                    deadlineMs = parseToEpochMillis(jsonString(o, "delivery_invoiced_at")) + 86_400_000L,
                    amount = unpaidAmount(o),
                )
            }
    }

    // The ticker below starts only once a target exists.
    if (target == null) return

    // Тикаем раз в секунду, пока показан баннер этого заказа.
    LaunchedEffect(target.code) {
        // Runs until the banner leaves composition or target.code changes, and each assignment
        // triggers a recomposition.
        while (true) {
            delay(1_000L)
            nowMs = System.currentTimeMillis()
        }
    }

    val remainingMs = target.deadlineMs - nowMs
    if (remainingMs <= 0L) return

    // Example: 3,725,400 ms gives totalS 3725, so h 1, m 2, s 5 and the text "1 ч 2 мин". With 425
    // s left, the text is "7:05".
    val totalS = maxOf(0L, remainingMs / 1000L)
    val h = totalS / 3600
    val m = (totalS % 3600) / 60
    val s = totalS % 60
    val amountStr = formatPrice(target.amount)
    val timerText = "№ ${target.code} · $amountStr · осталось " +
        if (h > 0) "$h ч $m мин" else "$m:${s.toString().padStart(2, '0')}"

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = bottomPadding),
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 10.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(colors.card)
                .border(1.dp, colors.border, RoundedCornerShape(16.dp))
                .padding(start = 14.dp, top = 10.dp, end = 8.dp, bottom = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Only this column calls onClick, because the pay and close texts have their own
            // handlers.
            Column(modifier = Modifier.weight(1f).clickable { onClick() }) {
                Text(
                    if (target.kind == "delivery") "Доставка не оплачена"
                    else "Заказ не оплачен",
                    fontSize = 14.sp, color = colors.text, fontWeight = FontWeight.SemiBold,
                )
                Text(
                    timerText,
                    modifier = Modifier.padding(top = 2.dp),
                    fontSize = 12.5.sp, color = colors.secondary,
                )
            }
            Text(
                if (opening) "Открываем…" else "Оплатить",
                fontSize = 13.sp,
                color = Color.White,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier
                    .clip(RoundedCornerShape(11.dp))
                    .background(colors.brand)
                    .clickable(enabled = !opening) {
                        // The scope comes from rememberCoroutineScope, so this job is cancelled if
                        // the banner leaves composition.
                        scope.launch {
                            opening = true
                            try {
                                openPayment(ctx, lifecycleOwner, target)
                                // Refetching after openPayment returns lets an order that is now
                                // paid drop out of the filters.
                                orders = fetchOrders(ctx)
                            } finally {
                                // Runs even if openPayment or the fetch throws or is cancelled, so
                                // the button never stays stuck on "Открываем…".
                                opening = false
                            }
                        }
                    }
                    .padding(horizontal = 14.dp, vertical = 9.dp),
            )
            Text(
                "×",
                fontSize = 20.sp,
                color = colors.secondary,
                modifier = Modifier
                    .clickable {
                        // The new collection is passed to saveHiddenUnpaid and then assigned, so
                        // the next recomposition filters this code out of both branches.
                        val next = hiddenIds + target.code
                        saveHiddenUnpaid(ctx, next)
                        hiddenIds = next
                    }
                    .padding(horizontal = 10.dp, vertical = 4.dp),
            )
        }
    }
}

/**
 * Missing or non-numeric fields count as 0, and the difference is rounded to two decimals. For
 * example, total "1200.5" and paid_total "200.499" give 1000.001, which becomes 1000.0. The result
 * is negative when paid exceeds total.
 */
fun unpaidAmount(json: JsonElement): Double {
    val total = (jsonString(json, "total").toDoubleOrNull()) ?: 0.0
    val paid = (jsonString(json, "paid_total").toDoubleOrNull()) ?: 0.0
    return Math.round((total - paid) * 100) / 100.0
}

/**
 * Three parsers are tried in turn. A blank or unparseable string yields 0, so adding a pay window
 * to it gives a deadline long past and the record is filtered out.
 */
fun parseToEpochMillis(s: String): Long {
    val t = s.trim()
    if (t.isEmpty()) return 0L
    return try {
        val i = Instant.parse(t)
        i.toEpochMilli()
    } catch (_: Throwable) {
        // Handles the form with a space separator and no offset: the trailing Z is removed and the
        // rest is read as UTC local time.
        val normalized = t.replace(' ', 'T').removeSuffix("Z")
        try {
            val ldt = LocalDateTime.parse(normalized)
            val off = ZoneOffset.UTC
            ldt.toInstant(off).toEpochMilli()
        } catch (_: Throwable) {
            try {
                // Last attempt, for text with an explicit offset that the first two parsers
                // rejected.
                OffsetDateTime.parse(t).toInstant().toEpochMilli()
            } catch (_: Throwable) { 0L }
        }
    }
}
