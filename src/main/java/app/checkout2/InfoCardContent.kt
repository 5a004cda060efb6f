package app.checkout2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.orders.OrdersScreen
import app.theme.AppColors
import kotlinx.serialization.json.JsonObject

// Content of a staff card: kind 0 shows the author line and the message body,
// any other kind shows the customer, the manager and the creation date.
class InfoCardContent(val data: JsonObject, val theme: AppColors, val kind: Int) {
    @Composable
    fun ColumnScope.StaffCard() {
        // Any kind other than 0 falls through to the customer layout.
        if (kind == 0) {
            // Author name, or e-mail when the name is blank, followed by the order code.
            val who = OrdersScreen.getStringField(data, "author_name").ifBlank {
                // Only used when the author name is blank or whitespace, not merely absent.
                OrdersScreen.getStringField(data, "author_email")
            }
            // Blank parts are dropped before joining, so a missing author or code leaves no stray
            // " · " separator.
            val sub = listOf(who, OrdersScreen.getStringField(data, "order_code")).filter { it.isNotBlank() }.joinToString(" · ")
            Text(sub, color = theme.i, fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold)
            Text(OrdersScreen.getStringField(data, "body"), color = theme.f, fontSize = 13.5.sp, modifier = Modifier.padding(top = 3.dp))
        } else {
            // Customer line, then manager and the date part of the creation time.
            Text(OrdersScreen.getStringField(data, "customer_email"), color = theme.f, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            // Either part may be blank and is filtered out; if both are blank the line shows an
            // empty string.
            val meta = listOf(
                OrdersScreen.getStringField(data, "manager_email"),
                OrdersScreen.getStringField(data, "created_at").take(10),
            ).filter { it.isNotBlank() }.joinToString(" · ")
            Text(meta, color = theme.g, fontSize = 12.5.sp, modifier = Modifier.padding(top = 4.dp))
        }
    }
}
