/*
 * Renders one order, given as a JSON object, as a collapsible Compose card whose status drives its
 * colours, labels and next step. The header row flips the caller-owned expanded flag, and the
 * summary line shows whatever of name, total and delivery type is present. When expanded, the card
 * lists non-blank detail fields and the order's items. It also shows a button for the next status,
 * and for delivery orders a toggleable form with cost and tracking inputs. Both click handlers are
 * OrderCardAction instances, remembered across recompositions and built from the card's scope and
 * the shared deliveryAddress and deliveryCost states.
 */
package app.checkout2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import app.orders.LabeledField as FeedbackCard
import app.orders.string as getStringField
import app.orders.OrderScreens.orderStatusColor
import app.orders.OrderScreens.orderStatusLabel
import app.theme.AppColors

/**
 * expanded, deliveryAddress and deliveryCost are MutableState held by the caller, so reading their
 * values here recomposes the card when they change. status is passed apart from the order JSON and
 * alone picks the colour, label and next action.
 */
class OrderCard(
    val expanded: MutableState<Boolean>
    , val order: JsonObject
    , val theme: AppColors
    , val status: String
    , val scope: CoroutineScope
    , val deliveryAddress: MutableState<String>
    , val deliveryCost: MutableState<String>
) {

    /**
     * Declared as operator invoke so an instance is called like a composable function. Its
     * children are emitted into whatever layout calls it.
     */
    @Composable
    operator fun invoke(p1: ColumnScope) {
        // Header row: tapping it toggles the expanded details
        Row(Modifier.clickable { expanded.value = !expanded.value }, verticalAlignment = Alignment.CenterVertically) {
            // A non-blank order_code is shown as it is. Otherwise a fixed prefix is put before
            // order_number, so if both are blank only the prefix appears.
            val number = order.getStringField("order_code").takeIf { it.isNotBlank() } ?: ("\u2116" + order.getStringField("order_number"))
            Text(number, Modifier.weight(1f), color = theme.textPrimary, fontSize = 14.5.sp, fontWeight = FontWeight.SemiBold)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The dot and the label both call orderStatusColor with the same arguments, so
                // they always match.
                Box(Modifier.size(8.dp).clip(CircleShape).background(orderStatusColor(status, theme)))
                Text(orderStatusLabel(status), Modifier.padding(start = 6.dp), color = orderStatusColor(status, theme), fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            }
        }
        // The total is parsed as a Double and cut down by toInt, so "1499.9" shows as 1499. An
        // unparsable or missing total becomes empty and filterNot drops it. The delivery part is
        // always one of two fixed strings, so the line is never empty.
        val subtitle = listOf(order.getStringField("customer_name"), order.getStringField("total").toDoubleOrNull()?.let { "${it.toInt()} \u20bd" }.orEmpty(), if (order.getStringField("delivery") == "pickup") "\u0441\u0430\u043c\u043e\u0432\u044b\u0432\u043e\u0437" else "\u0434\u043e\u0441\u0442\u0430\u0432\u043a\u0430").filterNot { it.isBlank() }.joinToString(" \u00b7 ")
        Text(subtitle, Modifier.padding(top = 4.dp), color = theme.textSecondary, fontSize = 12.5.sp)
        if (expanded.value) {
            // Each pair is label to value, and list order is display order. delivery_cost appears
            // only when it is above zero, so "0" or "0.00" hides the row. created_at keeps 16
            // characters with T replaced by a space, so "YYYY-MM-DDTHH:MM:SS" becomes "YYYY-MM-DD
            // HH:MM".
            val details = listOf("\u0422\u0435\u043b\u0435\u0444\u043e\u043d" to order.getStringField("customer_phone"), "\u041f\u043e\u0447\u0442\u0430" to order.getStringField("customer_email"), "\u0410\u0434\u0440\u0435\u0441" to order.getStringField("delivery_address"), "\u041e\u043f\u043b\u0430\u0442\u0430" to order.getStringField("payment"), "\u041e\u043f\u043b\u0430\u0447\u0435\u043d\u043e" to order.getStringField("paid_total").toDoubleOrNull()?.let { "${it.toInt()} \u20bd" }.orEmpty(), "\u0414\u043e\u0441\u0442\u0430\u0432\u043a\u0430" to order.getStringField("delivery_cost").toDoubleOrNull()?.takeIf { it > 0.0 }?.let { "${it.toInt()} \u20bd" }.orEmpty(), "\u041e\u0442\u0441\u043b\u0435\u0436\u0438\u0432\u0430\u043d\u0438\u0435" to order.getStringField("tracking_url"), "\u041a\u043e\u043c\u043c\u0435\u043d\u0442\u0430\u0440\u0438\u0439" to order.getStringField("manager_comment"), "\u0421\u043e\u0437\u0434\u0430\u043d" to order.getStringField("created_at").take(16).replace('T', ' '))
            // Blank values are skipped, so absent keys leave no empty rows.
            details.filter { it.second.isNotBlank() }.forEach { (label, value) ->
                Row(Modifier.fillMaxWidth().padding(top = 6.dp)) {
                    Text(label, Modifier.width(104.dp), color = theme.textMuted, fontSize = 12.sp)
                    Text(value, Modifier.weight(1f), color = theme.textPrimary, fontSize = 12.5.sp)
                }
            }
            // A missing or non-array items value gives an empty list, and elements that are not
            // objects are silently skipped.
            val rows = (order["items"] as? JsonArray).orEmpty().filterIsInstance<JsonObject>()
            if(rows.isNotEmpty()) {
                Text("\u0421\u043e\u0441\u0442\u0430\u0432", Modifier.padding(top = 10.dp), color = theme.textMuted, fontSize = 12.sp)
                // spec is added only when non-blank. qty is printed as stored, and a blank unit
                // falls back to a fixed default.
                rows.forEach { item -> Text("\u2022 " + item.getStringField("name") + (item.getStringField("spec").takeIf { it.isNotBlank() }?.let { " \u00b7 $it" }.orEmpty()) + " \u2014 " + item.getStringField("qty") + " " + item.getStringField("unit").ifBlank { "\u0448\u0442" }, Modifier.padding(top = 3.dp), color = theme.textPrimary, fontSize = 12.5.sp) }
            }
            val pickup = order.getStringField("delivery") == "pickup"
            // The first value of each pair is the target status key and the second is the button
            // text. assembling is the only status that splits on pickup. Any status not listed,
            // completed included, gives null and no button.
            val nextAction = when (status) {
                "new", "paid" -> "assembling" to "В сборку"
                "assembling" -> if (pickup) "ready_pickup" to "Готов к выдаче" else "delivering" to "Передан в доставку"
                "delivering" -> "completed" to "Доставлен"
                "ready_pickup" -> "completed" to "Выдан"
                else -> null
            }
            if (nextAction != null) {
                // Keyed on the order, the scope and both parts of the pair, so the action is
                // rebuilt whenever the status mapping yields a different target.
                val action = remember(order, scope, nextAction.first, nextAction.second) { OrderCardAction(order, scope, deliveryAddress, nextAction.first, nextAction.second, deliveryCost) }
                Box(Modifier.fillMaxWidth().padding(top = 12.dp).clip(RoundedCornerShape(12.dp)).background(theme.accent).clickable(enabled = deliveryAddress.value.isBlank(), onClick = action).padding(vertical = 12.dp), contentAlignment = Alignment.Center) {
                    Text(nextAction.second, color = Color.White, fontSize = 13.5.sp, fontWeight = FontWeight.SemiBold)
                }
            }
            // The delivery form is offered only when delivery is not pickup.
            if (!pickup) {
                // These states are keyed on the order id, so a card showing another order starts
                // with empty inputs and a closed form. They are not prefilled from the order.
                val cost = remember(order.getStringField("id")) { mutableStateOf("") }
                val tracking = remember(order.getStringField("id")) { mutableStateOf("") }
                val confirm = remember(order.getStringField("id")) { mutableStateOf(false) }
                Text(if (confirm.value) "Свернуть доставку" else "Уточнить доставку", Modifier.padding(top = 12.dp).clickable { confirm.value = !confirm.value }, color = theme.accent, fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold)
                if (confirm.value) {
                    FeedbackCard("Стоимость доставки, ₽", cost.value) { cost.value = it }
                    FeedbackCard("Ссылка отслеживания", tracking.value) { tracking.value = it }
                    // The action receives the cost, tracking and confirm state holders themselves
                    // rather than their current strings, along with the shared deliveryCost.
                    val save = remember(scope, order, cost, tracking, confirm) { OrderCardAction(scope, order, cost, tracking, deliveryCost, confirm) }
                    // Unlike the status button, this one has no enabled condition, so it can be
                    // clicked with empty fields.
                    Box(Modifier.fillMaxWidth().padding(top = 8.dp).clip(RoundedCornerShape(12.dp)).background(theme.surfaceVariant).clickable(onClick = save).padding(vertical = 11.dp), contentAlignment = Alignment.Center) {
                        Text("Сохранить доставку", color = theme.textPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
    }
}
