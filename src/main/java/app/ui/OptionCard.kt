package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.LocalAppColors

/**
 * A choice among several (a delivery or payment way): a mark, the title over a hint, an accent
 * border while chosen; a card that is not [enabled] is dimmed and takes no tap. [slot] is drawn
 * under the text while the card is chosen.
 */
@Composable
fun OptionCard(
    title: String,
    subtitle: String,
    selected: Boolean,
    enabled: Boolean = true,
    slot: (@Composable () -> Unit)? = null,
    onClick: () -> Unit,
) {
    val c = LocalAppColors.current
    // The modifier order matters. The outer 4dp sits outside the clip and the tap area, so the gap
    // between cards takes no tap. Alpha dims the border too. clickable after clip keeps the ripple
    // inside the 12dp corners. The 13dp padding is inside the tap area.
    Column(
        Modifier.fillMaxWidth().padding(vertical = 4.dp).alpha(if (enabled) 1f else 0.5f)
            .clip(RoundedCornerShape(12.dp)).background(c.surface)
            .border(if (selected) 1.5.dp else 1.dp, if (selected) c.accent else c.border, RoundedCornerShape(12.dp))
            .clickable(enabled = enabled, onClick = onClick).padding(13.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // An 18dp ring around a 10dp dot leaves 4dp on each side.
            Box(
                Modifier.size(18.dp).clip(CircleShape).border(1.5.dp, if (selected) c.accent else c.border, CircleShape),
                contentAlignment = Alignment.Center,
            ) { if (selected) Box(Modifier.size(10.dp).clip(CircleShape).background(c.accent)) }
            Column(Modifier.padding(start = 12.dp)) {
                Text(title, color = c.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                // A blank subtitle draws no line, and the title alone stays centred beside the
                // mark.
                if (subtitle.isNotBlank()) Text(subtitle, color = c.textSecondary, fontSize = 12.sp)
            }
        }
        // The slot leaves the composition when the card is unselected, so any state it remembers
        // is lost.
        if (selected && slot != null) Box(Modifier.padding(top = 8.dp)) { slot() }
    }
}

/** One segment of a two-way switch: the chosen one stands on the accent. */
@Composable
fun Segmented(label: String, selected: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    val c = LocalAppColors.current
    // clickable has no enabled flag, so a tap on the segment already chosen calls onClick again.
    Text(
        label,
        modifier.clip(RoundedCornerShape(9.dp)).background(if (selected) c.accent else c.surface)
            .clickable(onClick = onClick).padding(vertical = 10.dp),
        color = if (selected) c.onAccent else c.textPrimary,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Center,
    )
}
