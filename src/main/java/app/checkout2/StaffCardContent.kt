/*
 * Draws one JSON record as three text lines: a heading, a body and a timestamp. The flag switches
 * between the error form (source and message fields, heading in the error color) and the staff
 * form (actor_email and action fields, heading in the normal text color).
 */
package app.checkout2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.orders.SupportRequestScreen.Companion.getString as getStringField
import app.theme.AppColors
import kotlinx.serialization.json.JsonObject

@Composable
fun ColumnScope.StaffCardContent(
    fromSource: Boolean,
    payload: JsonObject,
    colors: AppColors
) {
    val sourceOrActor = (if (fromSource) {
        getStringField(payload, "source")
    } else {
        getStringField(payload, "actor_email")
    }).ifBlank { if (fromSource) "Ошибка" else "Сотрудник" }
    Text(
        text = sourceOrActor,
        color = if (fromSource) colors.error else colors.text,
        fontSize = 13.5.sp,
        fontWeight = FontWeight.SemiBold
    )
    val messageOrAction = getStringField(payload, if (fromSource) "message" else "action")
    Text(
        text = messageOrAction,
        color = colors.body,
        fontSize = 12.5.sp,
        modifier = Modifier.padding(top = 4.dp)
    )
    // Turns an ISO-style value such as YYYY-MM-DDTHH:MM:SS into YYYY-MM-DD HH:MM by replacing T
    // with a space and keeping the first 16 characters.
    val formattedTime = getStringField(payload, "created_at").replace("T", " ").take(16)
    Text(
        text = formattedTime,
        color = colors.muted,
        fontSize = 11.5.sp,
        modifier = Modifier.padding(top = 3.dp)
    )
}
