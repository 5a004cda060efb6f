/*
 * Draws one entry of a lazy list, with the layout chosen by kind. With kind 0 the entry is a
 * company card: a bold name, label/value rows for the non-blank contact fields, and approve and
 * reject buttons whose click handlers are remembered per item id. Any other kind wraps OrderCard
 * in a Container and gives it an expanded flag and a notice string, both remembered per id.
 * messageState is shared by all entries: the company card reads it to pick the approve label and
 * passes it to its action, and the other branch hands it to OrderCard.
 */
package app.checkout2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.orders.SectionCard as Container
import app.orders.border
import app.orders.SupportRequestScreen.Companion.getString as getJsonStringContent
import app.orders.SupportRequestScreen.Companion.getString as getStringField
import androidx.compose.ui.draw.clip as withBackgroundColor
import androidx.compose.foundation.lazy.LazyItemScope

class OrderCardComposable(
    private val items: List<kotlinx.serialization.json.JsonObject>,
    private val palette: app.theme.AppColors,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val messageState: androidx.compose.runtime.MutableState<kotlin.String>,
    private val reloads: androidx.compose.runtime.MutableState<kotlin.Int>,
    private val kind: Int,
) {
    @androidx.compose.runtime.Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // Only 0 selects the company card; every other value, negatives included, takes the else
        // branch.
        when (kind) {
            0 -> {
                val item = items[index]
                // This id is both the remember key for the two actions and the value compared
                // against messageState to choose the approve label.
                val code = getJsonStringContent(item, "id")
                // withBackgroundColor is the clip import, so clipping to the 14dp shape first
                // makes the RectangleShape background below appear rounded, and the trailing
                // padding sits inside the border.
                Column(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 5.dp)
                        .withBackgroundColor(RoundedCornerShape(14.dp))
                        .background(palette.surface, RectangleShape)
                        .border(1f, palette.border, RoundedCornerShape(14.dp))
                        .padding(12.dp),
                    verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = getJsonStringContent(item, "company_name"),
                        fontWeight = FontWeight.Bold, fontSize = 15.sp, color = palette.textPrimary
                    )
                    // Pairs with a blank value are dropped, so if company_kpp is "" and the other
                    // four are filled, four rows render; the lambda's item shadows the JSON item
                    // above.
                    listOf(
                        "ИНН" to getJsonStringContent(item, "company_inn"),
                        "КПП" to getJsonStringContent(item, "company_kpp"),
                        "Контакт" to getJsonStringContent(item, "contact_name"),
                        "Почта" to getJsonStringContent(item, "contact_email"),
                        "Телефон" to getJsonStringContent(item, "contact_phone")
                    ).filter { item -> item.second.isNotBlank() }
                        .forEach { (label, value) ->
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The label's weight of 1f takes the free width, which pushes the
                                // value to the row's right edge.
                                Text(
                                    text = label, fontSize = 12.5.sp,
                                    color = palette.textSecondary,
                                    modifier = Modifier.weight(1f)
                                )
                                Text(
                                    text = value, fontSize = 12.5.sp,
                                    color = palette.textPrimary, modifier = Modifier
                                )
                            }
                        }
                    // The label switches to the confirmation wording only while messageState holds
                    // exactly this card's id.
                    val approveText =
                        if (messageState.value == code) "Точно одобрить?" else "Одобрить"
                    // The action is rebuilt only when code or scope changes, so messageState and
                    // reloads are captured from the first composition for that pair.
                    val approveAction = remember(code, scope) {
                        ApproveOrderAction(
                            code,
                            scope,
                            messageState,
                            reloads
                        )
                    }
                    // Also keyed on scope and code, so tapping one card's reject button can never
                    // run another card's stale handler after the id in this slot changes.
                    val rejectAction = remember(scope, code) { RejectOrderAction(scope, code, reloads, 3) }
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Both buttons take weight 1f and split the row equally around the 8dp
                        // gap, and because clickable comes before padding, the padded area also
                        // responds to taps.
                        Box(
                            modifier = Modifier.weight(1f).withBackgroundColor(RoundedCornerShape(12.dp))
                                .background(palette.accent, RectangleShape)
                                .clickable(onClick = approveAction)
                                .padding(vertical = 12.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                text = approveText, fontSize = 13.5.sp,
                                fontWeight = FontWeight.Bold, color = Color.White
                            )
                        }
                        Box(
                            modifier = Modifier.weight(1f).withBackgroundColor(RoundedCornerShape(12.dp))
                                .background(palette.secondary, RectangleShape)
                                .clickable(onClick = rejectAction)
                                .padding(vertical = 12.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                text = "Отклонить", fontSize = 13.5.sp,
                                fontWeight = FontWeight.Bold, color = palette.textPrimary
                            )
                        }
                    }
                }
            }

            else -> {
                val item = items[index]
                val code = getStringField(item, "id")
                // Keyed on the id, so when this slot starts showing a different order the card
                // starts collapsed again rather than inheriting the previous order's flag.
                val expanded = remember(code) { mutableStateOf(false) }
                val status = getStringField(item, "status")
                // status is read here and passed in rather than read inside OrderCard.
                // The order card's notice text is its own state, keyed on the order id.
                val notice = remember(code) { mutableStateOf("") }
                // OrderCard(...) is called on every recomposition and its result is invoked with
                // the Container's receiver, while expanded and notice keep their values because
                // they are remembered above.
                Container { OrderCard(expanded, item, palette, status, scope, messageState, notice)(this) }
            }
        }
    }
}
