package app.checkout2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout.AppUtils
import app.theme.AppColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

/**
 * One message of the support chat: the customer's own on the right, the manager's and the bot's
 * on the left with the sender's name, an attached file's name, and under a product request the
 * manager's offer for it. A confirmed offer goes to the cart (marked ordered on the server) or is
 * attached to the next message as its subject.
 */
@Composable
fun LazyItemScope.SupportMessageRow(
    message: JsonObject,
    field: (JsonObject?, String) -> String,
    c: AppColors,
    offers: List<JsonObject>,
    selectedOffer: MutableState<JsonObject?>,
    offerAttached: MutableState<Boolean>,
    scope: CoroutineScope,
    onProduct: ((JsonObject) -> Unit)?,
    onAuth: (() -> Unit)?,
) {
    // Only the sender "customer" counts as own; any other or missing sender is laid out on the
    // left.
    val own = field(message, "sender") == "customer"
    Box(Modifier.fillMaxWidth(), contentAlignment = if (own) Alignment.CenterEnd else Alignment.CenterStart) {
        Column(
            Modifier.widthIn(max = 300.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(if (own) c.accentSoft else c.surface)
                .padding(10.dp),
        ) {
            if (!own) {
                // A blank sender_name falls back by role: "bot" gives "Бот", anything else
                // "Менеджер".
                val name = field(message, "sender_name").ifBlank { if (field(message, "sender") == "bot") "Бот" else "Менеджер" }
                Text(name, color = c.accent, fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold)
            }
            if (field(message, "body").isNotBlank()) {
                Text(field(message, "body"), color = c.textPrimary, fontSize = 13.5.sp)
            }
            // An absent or non-object attachment passes null to field; a blank name shows nothing.
            field(message["attachment"] as? JsonObject, "name").takeIf { it.isNotBlank() }?.let {
                Text("Файл: $it", Modifier.padding(top = 3.dp), color = c.textSecondary, fontSize = 12.5.sp)
            }
            // A message without lead_id matches no offer, even one whose id is blank too;
            // otherwise the first offer with that id is shown.
            val offer = offers.firstOrNull { field(message, "lead_id").isNotBlank() && field(it, "id") == field(message, "lead_id") }
            if (offer != null) {
                Column(Modifier.padding(top = 8.dp).clip(RoundedCornerShape(10.dp)).background(c.background).padding(8.dp)) {
                    Text(listOf(field(offer, "product_name"), field(offer, "product_spec")).filter { it.isNotBlank() }.joinToString(" · "),
                        color = c.textPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    // Fields go in as text, e.g. qty 3, unit "м" and price 150 read "3 м × 150 ₽";
                    // lead_time is appended after " · " only when set.
                    Text("${field(offer, "qty")} ${field(offer, "unit")} × ${field(offer, "price")} ₽" +
                        field(offer, "lead_time").takeIf { it.isNotBlank() }?.let { " · $it" }.orEmpty(), color = c.textSecondary, fontSize = 12.5.sp)
                    field(offer, "manager_comment").takeIf { it.isNotBlank() }?.let { Text(it, color = c.textSecondary, fontSize = 12.5.sp) }
                    // Only "confirmed" offers have buttons; "ordered" reads as in the cart, and
                    // any other status, blank included, as still in preparation.
                    when (field(offer, "status")) {
                        "confirmed" -> Row(Modifier.padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            Text("В корзину", Modifier.clip(RoundedCornerShape(10.dp)).background(c.accent).clickable {
                                // Without a token the tap asks for sign-in and nothing is added.
                                if (AppUtils.token == null) onAuth?.invoke()
                                else scope.launch { with(AddProductToCartAction({ e, key -> field(e as? JsonObject, key) }, offer) { onProduct?.invoke(offer) }) { invoke() } }
                            }.padding(horizontal = 12.dp, vertical = 7.dp), color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                            // The label compares offers by JsonObject equality, which goes by
                            // content; tapping again keeps the same offer selected.
                            Text(if (selectedOffer.value == offer) "Вопрос о нём" else "Спросить", Modifier.clip(RoundedCornerShape(10.dp)).background(c.surfaceAlt).clickable {
                                selectedOffer.value = offer
                                // Set on every tap, so the chosen offer goes with the next
                                // message.
                                offerAttached.value = true
                            }.padding(horizontal = 12.dp, vertical = 7.dp), color = c.text, fontSize = 13.sp)
                        }
                        "ordered" -> Text("В корзине", Modifier.padding(top = 6.dp), color = c.success, fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold)
                        else -> Text("Менеджер готовит предложение", Modifier.padding(top = 6.dp), color = c.textMuted, fontSize = 12.5.sp)
                    }
                }
            }
        }
    }
}
