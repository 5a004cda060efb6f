package app.orders

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout.HtmlContentMapper
import app.theme.AppColors
import app.theme.LocalAppColors

/** Pieces of the order screens that other screens call. */
object OrderScreens {
    /** The customer's wording of an order status; an unknown status shows as it came. */
    @JvmStatic
    fun orderStatusLabel(status: String): String = when (status) {
        "awaiting_payment" -> "Ждёт оплаты"
        "new" -> "Принят"
        "paid" -> "Оплачен"
        "assembling" -> "Собирается"
        "ready_pickup" -> "Готов к выдаче"
        "delivering" -> "Передан в доставку"
        "completed" -> "Выполнен"
        "cancelled" -> "Отменён"
        else -> status
    }

    /** An order's status as a pill: red while it waits for payment, green once it can be had. */
    @JvmStatic
    @Composable
    fun orderStatusBadge(status: String) {
        val c = LocalAppColors.current
        // Colours here differ from orderStatusColor: cancelled is muted rather than red. Any
        // status not listed, unknown ones included, takes the accent.
        val color = when (status) {
            "awaiting_payment" -> c.error
            "ready_pickup", "completed" -> c.success
            "cancelled" -> c.textMuted
            else -> c.accent
        }
        // The pill's fill is its text colour at 12% alpha, so each status keeps one hue.
        Text(
            orderStatusLabel(status),
            Modifier.clip(RoundedCornerShape(8.dp)).background(color.copy(alpha = 0.12f)).padding(horizontal = 8.dp, vertical = 3.dp),
            color = color,
            fontSize = 11.5.sp,
            fontWeight = FontWeight.Bold,
        )
    }

    /** One step of an order's way: a mark that lights once the order got there, its name and a line under it. */
    @JvmStatic
    @Composable
    fun orderProgressBar(label: String, active: Boolean, subtitle: String) {
        val c = LocalAppColors.current
        Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // A reached step fills its 10 dp dot with the accent. A pending one shows only the
            // border colour.
            Box(Modifier.size(10.dp).clip(CircleShape).background(if (active) c.accent else c.border))
            Column(Modifier.padding(start = 10.dp)) {
                Text(label, color = if (active) c.textPrimary else c.textMuted, fontSize = 13.sp, fontWeight = if (active) FontWeight.SemiBold else FontWeight.Normal)
                // A blank subtitle adds no second line.
                if (subtitle.isNotBlank()) Text(subtitle, color = c.textMuted, fontSize = 11.5.sp)
            }
        }
    }

    /**
     * What the pickup point scans: the order's code as a Code 39 barcode on white, with the code
     * in plain text under it for reading out.
     */
    @JvmStatic
    @Composable
    fun pickupCodeSection(code: String) {
        val c = LocalAppColors.current
        // The white fill is fixed rather than themed, so the bars sit on white in every theme. The
        // texts inside use textOnLight to match.
        Column(
            Modifier.fillMaxWidth().padding(top = 12.dp).clip(RoundedCornerShape(12.dp)).background(Color.White).padding(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("Код для получения", color = c.textOnLight, fontSize = 11.5.sp)
            // One code value feeds both the semantics block and the drawing, so what is announced
            // and what is drawn cannot drift apart.
            Canvas(Modifier.fillMaxWidth().height(64.dp).padding(top = 6.dp).semantics { HtmlContentMapper(code, 4)(this) }) {
                HtmlContentMapper(code, 1)(this)
            }
            Text(code, Modifier.padding(top = 6.dp), color = c.textOnLight, fontSize = 15.sp, fontWeight = FontWeight.Bold, letterSpacing = 2.sp)
        }
    }

    /** One of an order's actions: its icon and name; a disabled one is greyed and takes no taps. */
    @JvmStatic
    @Composable
    fun actionButtonRow(modifier: Modifier, label: String, icon: ImageVector, enabled: Boolean, onClick: () -> Unit) {
        val c = LocalAppColors.current
        // clickable comes before padding, so the whole padded pill takes taps. With enabled false
        // the row still draws but ignores taps.
        Row(
            modifier.clip(RoundedCornerShape(11.dp)).background(c.surfaceVariant).clickable(enabled = enabled, onClick = onClick)
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon has no content description; the label beside it names the action.
            Icon(icon, null, Modifier.size(16.dp), tint = if (enabled) c.accent else c.textMuted)
            Text(label, Modifier.padding(start = 6.dp), color = if (enabled) c.textPrimary else c.textMuted, fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold)
        }
    }

    /** The colour of an order's status: waiting in amber, done in green, cancelled in red, the rest in the accents. */
    @JvmStatic
    fun orderStatusColor(status: String, c: AppColors): Color = when (status) {
        "awaiting_payment" -> c.accentTertiary
        "new", "paid" -> c.accent
        "assembling", "delivering" -> c.accentSecondary
        "ready_pickup", "completed" -> c.success
        "cancelled" -> c.error
        else -> c.textMuted
    }
}
