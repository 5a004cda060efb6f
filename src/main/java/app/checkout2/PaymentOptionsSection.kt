/*
 * Renders the checkout payment choices and a promo-code row, reading and writing caller-owned
 * MutableState holders instead of keeping any state of its own. Which payment cards appear depends
 * on invoiceEnabled and deliverySelected, and a LaunchedEffect moves the selection back to
 * "online" when the chosen card is hidden. The promo button either clears an active discount or
 * launches a coroutine on applyCallback that sets promoApplied and writes the trimmed code into
 * onRemovePromo. The discount summary and notes below follow the discount and hasLoyalty
 * parameters and discountAmount. orderComment is shown as a message and is cleared on each
 * accepted edit or button press.
 */
package app.checkout2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.ui.OptionCard
import app.orders.formatPrice
import app.theme.AppColors

// ─────────────────────────────────────────────────────────────────────────────
// Payment options
// ─────────────────────────────────────────────────────────────────────────────

@Composable
internal fun ColumnScope.PaymentOptionsSection(
    discount: Double,
    hasLoyalty: Boolean,
    colors: AppColors,
    paymentMethod: MutableState<String>,
    invoiceEnabled: MutableState<Boolean>,
    deliverySelected: MutableState<Boolean>,
    applyCallback: CoroutineScope,
    promoCode: MutableState<String>,
    discountAmount: MutableState<Double>,
    orderComment: MutableState<String>,
    promoApplied: MutableState<Boolean>,
    onRemovePromo: MutableState<String>,
    loyalty: MutableState<ru.dorletro.market.data.Loyalty?>,
) {
    // Read once so all three cards compare against the same value in this composition.
    val pm = paymentMethod.value
    // The online card is shown unconditionally, which is why the fallback below always targets
    // "online".
    OptionCard("Онлайн-оплата", "СБП или картой через ЮKassa", pm == "online", onClick = { paymentMethod.value = "online" })
    if (invoiceEnabled.value) OptionCard("По счёту", "для юридических лиц", pm == "invoice", onClick = { paymentMethod.value = "invoice" })
    // Hiding a card does not by itself change paymentMethod, so a hidden option could stay
    // selected without the effect below.
    if (!deliverySelected.value) OptionCard("Наличными", "в кассе склада при получении", pm == "cash", onClick = { paymentMethod.value = "cash" })

    // Falls back to online payment when the selected option is no longer offered.
    LaunchedEffect(deliverySelected.value, invoiceEnabled.value) {
        if (paymentMethod.value == "invoice" && !invoiceEnabled.value) paymentMethod.value = "online"
        // The effect restarts only when one of its two keys changes. Example: the user picks cash,
        // then selects delivery; deliverySelected becomes true, the effect reruns and this line
        // resets the method to online.
        if (paymentMethod.value == "cash" && deliverySelected.value) paymentMethod.value = "online"
    }

    // Promo-code row
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .weight(1f)
                .clip(RoundedCornerShape(12.dp))
                .background(colors.background)
                .border(1.dp, colors.border, RoundedCornerShape(12.dp))
                .padding(13.dp, 13.dp),
        ) {
            // Placeholder drawn in the same Box beneath the field, only while the code is empty.
            if (promoCode.value.isEmpty()) Text("Промокод", color = colors.textHint, fontSize = 14.sp)
            BasicTextField(
                value = promoCode.value,
                onValueChange = {
                    if (discountAmount.value == 0.0) {
                        // Edits are taken only while discountAmount is exactly 0.0, and the field
                        // is disabled otherwise, so the code cannot change under an active
                        // discount. Each accepted edit clears orderComment so a message about the
                        // previous code does not linger.
                        promoCode.value = it
                        orderComment.value = ""
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = discountAmount.value == 0.0,
                textStyle = TextStyle(color = colors.textPrimary, fontSize = 14.sp),
                singleLine = true,
                cursorBrush = SolidColor(colors.accent),
            )
        }
        // One button serves as both apply and remove: a discountAmount above zero selects the
        // remove branch, its muted background and its label.
        Box(
            modifier = Modifier
                .padding(start = 8.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(if (discountAmount.value > 0) colors.surfaceMuted else colors.accent)
                .clickable(
                    enabled = promoCode.value.isNotBlank() && !promoApplied.value,
                    onClick = {
                        if (discountAmount.value > 0) {
                            // Removing zeroes the discount, clears the message and empties
                            // onRemovePromo; the typed code stays, and the field becomes editable
                            // again because discountAmount is back to 0.0.
                            discountAmount.value = 0.0
                            orderComment.value = ""
                            onRemovePromo.value = ""
                        } else {
                            applyCallback.launch {
                                // promoApplied disables the button and switches its label to the
                                // checking text until it is set back to false. The code is
                                // trimmed, so "  SALE10 " is stored in onRemovePromo as "SALE10".
                                promoApplied.value = true
                                orderComment.value = ""
                                onRemovePromo.value = promoCode.value.trim()
                            }
                        }
                    },
                )
                .padding(horizontal = 16.dp, vertical = 14.dp),
        ) {
            // Label priority: pending check first, then remove when a discount exists, otherwise
            // apply.
            Text(
                text = if (promoApplied.value) "Проверяем" else if (discountAmount.value > 0) "Убрать" else "Применить",
                color = if (discountAmount.value > 0) colors.textPrimary else Color.White,
                fontSize = 13.5.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }

    // Driven by the discount parameter, not discountAmount: with discount 0 the row is absent even
    // if discountAmount is set.
    if (discount > 0) {
        Row(modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
            Text(
                text = if (hasLoyalty) (loyalty.value?.mine?.title ?: "").ifBlank { "Ваша скидка" } else if (discountAmount.value > 0) "Скидка по коду" else "Скидка",
                modifier = Modifier.weight(1f),
                color = colors.textSecondary,
                fontSize = 13.sp,
            )
            Text("−${formatPrice(discount)}", color = colors.accent, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        }
    }

    // Shown only when both a loyalty discount and a code discount exist, telling the user the
    // loyalty one was used and the code remains theirs.
    if (hasLoyalty && discountAmount.value > 0) {
        Text(
            text = "Ваша скидка выгоднее промокода — применили её, код остаётся у вас.",
            color = colors.textSecondary,
            fontSize = 12.sp,
            lineHeight = 16.sp,
            modifier = Modifier.padding(top = 6.dp),
        )
    }

    // Hidden while blank; the handlers above reset it to an empty string.
    if (orderComment.value.isNotBlank()) {
        Text(text = orderComment.value, color = colors.accent, fontSize = 12.sp, modifier = Modifier.padding(top = 6.dp))
    }
}
