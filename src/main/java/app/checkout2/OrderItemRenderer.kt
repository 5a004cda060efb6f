/*
 * Draws one row of a lazy list, picking the layout from kind. Kind 0 treats each item as an order
 * JsonObject and draws a card with call, take and close buttons. Any other kind treats items as
 * PromoSource and hands them to templateDetails. Click handlers are built once per set of remember
 * keys, so a recomposition reuses the same handler objects until a key changes.
 */
package app.checkout2

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout.OrderTemplate as PromoSource
import app.orders.OrderActionButton
import app.orders.getJsonStringContent as getJsonString
import app.orders.TemplateScreens.PromoSourceCard as templateDetails
import app.theme.AppColors
import kotlinx.serialization.json.JsonObject
import kotlinx.coroutines.CoroutineScope

internal class OrderItemRenderer(
    private val kind: Int,
    private val coroutineScope: CoroutineScope,
    private val onCallClick: () -> Unit,
    private val selectedText: MutableState<String>,

    private val items: List<Any>,
    private val colors: AppColors?,
    private val context: Context?,
    private val actionState: MutableState<String?>?,
    private val handlerState: MutableState<String?>?
) {
    /**
     * The cast and the non-null assertions fix the contract. Kind 0 needs JsonObject items, colors
     * and a context whenever a phone is present. Other kinds need PromoSource items plus
     * actionState and handlerState.
     */
    @Composable operator fun invoke(container: LazyItemScope, index: Int) {
        when (kind) {
            0 -> {
                val order = items[index] as JsonObject
                val id = order.getJsonString("id")
                val phone = order.getJsonString("phone")
                // Any status other than "in_progress", including a missing one, counts as not
                // working.
                val working = order.getJsonString("status") == "in_progress"
                Column(modifier = Modifier.fillMaxWidth().padding(vertical = 5.dp).clip(RoundedCornerShape(14.dp)).background(colors!!.cardBackground).border(1.dp, colors.border, RoundedCornerShape(14.dp)).padding(12.dp)) {
                    Text(text = order.getJsonString("name").ifBlank { "Без имени" }, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, color = colors.textPrimary)
                    // Blank parts are filtered out before joining. With no email, the line reads
                    // as the phone and the first ten characters of "created_at", separated by " ·
                    // ".
                    Text(text = listOf(phone, order.getJsonString("email"), order.getJsonString("created_at").take(10)).filter { it.isNotBlank() }.joinToString(" · "), modifier = Modifier.padding(top = 3.dp), fontSize = 12.5.sp, color = colors.textSecondary)
                    order.getJsonString("comment").takeIf { it.isNotBlank() }?.let { Text(text = it, modifier = Modifier.padding(top = 8.dp), fontSize = 13.5.sp, color = colors.textPrimary) }
                    if (working) Text(text = "В работе", modifier = Modifier.padding(top = 8.dp), fontSize = 12.sp, fontWeight = FontWeight.SemiBold, color = colors.accent)
                    Row(modifier = Modifier.padding(top = 12.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        if (phone.isNotBlank()) {
                            val localContext = context!!
                            // The call handler is rebuilt only when the context or the phone
                            // changes. A blank phone shows no call button at all.
                            val onCall = remember(localContext, phone) {
                                ActionBinder(localContext, 5, phone)
                            }
                            Box(modifier = Modifier.weight(1f).height(42.dp).clip(RoundedCornerShape(12.dp)).background(colors.buttonBackground).clickable(onClick = onCall), contentAlignment = Alignment.Center) {
                                Text(text = "Позвонить", fontSize = 13.5.sp, fontWeight = FontWeight.SemiBold, color = colors.textPrimary)
                            }
                        }
                        // The take button is hidden once the order is in progress. The close
                        // button is always shown.
                        if (!working) {
                            val onTake = remember(id, coroutineScope, onCallClick) {
                                OrderStatusAction(id, coroutineScope, selectedText, onCallClick, 0)
                            }
                            // Both buttons get the same highlight flag, which is true while
                            // selectedText holds this order's id.
                            OrderActionButton("Взял", selectedText.value == id, Modifier.weight(1f), onTake)
                        }
                        // The handler differs from onTake only in its last argument. selectedText
                        // is not a remember key, so a new MutableState instance would not rebuild
                        // the handler.
                        val onClose = remember(id, coroutineScope, onCallClick) {
                            OrderStatusAction(id, coroutineScope, selectedText, onCallClick, 1)
                        }
                        OrderActionButton("Закрыл", selectedText.value == id, Modifier.weight(1f), onClose)
                    }
                }
            }
            else -> {
                // Everything below follows the PromoSource path. A non-PromoSource item here fails
                // the cast.
                val promo = items[index] as PromoSource
                val localCoroutine = coroutineScope
                val localSelected = selectedText
                val localFunction = onCallClick

                val onSelect = remember(localCoroutine, promo, localFunction) {
                    ItemSelectAction(localCoroutine, localSelected, promo, localFunction)
                }

                val localState = actionState!!
                // Keyed only on promo, so a different actionState instance keeps the handler built
                // with the earlier one.
                val onClear = remember(promo) {
                    ActionBinder(promo, 8, localState)
                }

                val localHandler = handlerState!!
                // handlerState is not a key either, so only a change of scope or promo rebuilds
                // this handler.
                val onSend = remember(localCoroutine, promo) {
                    ItemStateAction(localCoroutine, promo, localHandler, 4)
                }

                templateDetails(promo, onSelect, onClear, onSend)
            }
        }
    }
}
