/*
 * Draws the card for handing over a warehouse order and wires its two buttons to shared screen
 * state. The class's invoke only forwards its arguments to the private composable below. That
 * composable builds, top to bottom: a header, a summary line, an optional amount line, a correctly
 * declined item count, one line per order item, and the buttons. Closing clears the selected order
 * and the message, while issuing passes all four states to OrderAction.
 */
package app.checkout2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.orders.ActionButton
import app.orders.WarehouseUi
import app.theme.AppColors
import kotlinx.coroutines.CoroutineScope
import ru.dorletro.market.data.WarehouseOrder

/**
 * Карточка выдачи заказа: покупатель, доставка и оплата, сумма к оплате,
 * состав заказа и кнопки «Закрыть» / «Выдать».
 */
class OrderIssueCard {
    /**
     * Eight arguments match no constructor of this class, so the call resolves to the private
     * top-level function of the same name.
     */
    @Composable
    operator fun invoke(
        colors: AppColors,
        order: WarehouseOrder,
        itemCount: Int,
        scope: CoroutineScope,
        selected: MutableState<WarehouseOrder?>,
        message: MutableState<String>,
        code: MutableState<String>,
        refresh: MutableState<Int>,
    ) { OrderIssueCard(colors, order, itemCount, scope, selected, message, code, refresh) }
}

@Composable
private fun OrderIssueCard(
    c: AppColors,
    order: WarehouseOrder,
    itemCount: Int,
    scope: CoroutineScope,
    selected: androidx.compose.runtime.MutableState<WarehouseOrder?>,
    message: androidx.compose.runtime.MutableState<String>,
    code: androidx.compose.runtime.MutableState<String>,
    refresh: androidx.compose.runtime.MutableState<Int>,
) {
    val number = order.number
    val customer = order.customerName.ifBlank { "Покупатель" }
    val delivery = order.deliveryAddress
    val pay = order.paymentMethod

    // The height cap comes before verticalScroll, so content taller than 560dp scrolls inside the
    // card. Padding comes after it, so the padding scrolls with the content.
    Column(
        modifier = Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(c.surface)
            .heightIn(max = 560.dp)
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
    ) {
        Text("Заказ $number", color = c.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
        // The raw method is trimmed and lowercased before matching, so " SBP " maps to "СБП". A
        // blank value stays empty and is dropped at the join below. Any unknown value is shown
        // trimmed, in its original case.
        val payLabel = when (pay.trim().lowercase()) {
            "card" -> "Картой"; "cash" -> "Наличными"; "invoice" -> "По счёту"
            "yookassa" -> "Онлайн-оплата"; "sbp" -> "СБП"; ""->""
            else -> pay.trim()
        }
        // Blank parts are skipped. A customer "Покупатель", a blank address and "СБП" give
        // "Покупатель · СБП". The customer part is never blank because of the default above.
        val head = listOf(customer, delivery, payLabel)
            .filter(String::isNotBlank).joinToString(" · ")
        Text(head, modifier = Modifier.padding(top = 4.dp), color = c.textSecondary, fontSize = 12.5.sp)
        // К оплате — с пометкой «наличными на месте» и акцентным цветом для оплаты наличными
        val amountLine = if (order.amount > 0) {
            // The test runs on the raw payment method, not on payLabel. The same test picks the
            // accent colour for the amount text below.
            val cashWarn = if (pay.contains("Налич", ignoreCase = true)) " — наличными на месте" else ""
            "К оплате ${WarehouseUi.formatPrice(order.amount)}$cashWarn"
        } else ""
        // amountLine is empty when the amount is zero or negative, so no amount row is drawn then.
        if (amountLine.isNotBlank()) {
            Text(
                amountLine,
                modifier = Modifier.padding(top = 6.dp),
                color = if (pay.contains("Налич", ignoreCase = true)) c.accent else c.textPrimary,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
        // Russian plural form for the count. 1 and 21 give "место", 2 and 22 give "места", and 11,
        // 12, 5 and 25 give "мест".
        val places = when {
            itemCount % 10 == 1 && itemCount % 100 != 11 -> "место"
            itemCount % 10 in 2..4 && itemCount % 100 !in 12..14 -> "места"
            else -> "мест"
        }
        Text(
            "Отдаём $itemCount $places:",
            modifier = Modifier.padding(top = 12.dp),
            color = c.heading,
            fontSize = 12.sp
        )
        order.items.forEach { item ->
            val line = "• ${item.productName}${if (item.option.isBlank()) "" else " · ${item.option}"} — ${item.quantity} ${item.unit.ifBlank { "шт" }}"
            Text(line, modifier = Modifier.padding(top = 5.dp), color = c.textPrimary, fontSize = 13.sp)
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Remembered without keys, so the same lambda survives recomposition. Closing only
            // clears the selected order and the message.
            val onClose = remember { { selected.value = null; message.value = "" } }
            ActionButton("Закрыть", false, Modifier.weight(1f), onClose)
            // Keyed on scope and order, so a new action object is made when either changes. The
            // other states are passed by reference and are not keys.
            val onIssue = remember(scope, order) { OrderAction(scope, selected, order, message, code, refresh, 3) }
            ActionButton("Выдать", true, Modifier.weight(1f), onIssue)
        }
    }
}
