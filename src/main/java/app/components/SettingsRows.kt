package app.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.icons.IconCatalog
import app.theme.LocalAppColors

// The rows of a settings card. Each row keeps the card's 15dp side margin itself, as the card's
// notes beside them do.

/** A row that opens something: the title, its current value at the end, and a chevron. */
@Composable
fun SettingsRow(title: String, value: String, onClick: () -> Unit) {
    val colors = LocalAppColors.current
    // clickable comes before padding, so the whole row, margins included, takes the tap.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 15.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, color = colors.text, fontSize = 15.sp, modifier = Modifier.weight(1f))
        // A blank value is left out, and the chevron then follows the title directly.
        if (value.isNotBlank()) Text(value, color = colors.hint, fontSize = 13.5.sp)
        Box(Modifier.width(8.dp))
        // The left chevron turned 180° so that it points right; the null description keeps it out
        // of accessibility reading.
        Icon(IconCatalog.chevronLeftIcon, null, Modifier.size(16.dp).rotate(180f), tint = colors.hint)
    }
}

/** A row with a switch; a tap anywhere on the row toggles it. */
@Composable
fun SettingsSwitchRow(title: String, checked: Boolean, onToggle: () -> Unit) {
    val colors = LocalAppColors.current
    // The row and the switch both call onToggle; checked comes from the caller, so the switch
    // moves only when the caller's state changes.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onToggle).padding(horizontal = 15.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, color = colors.text, fontSize = 15.sp, modifier = Modifier.weight(1f))
        Switch(
            checked = checked,
            onCheckedChange = { onToggle() },
            colors = SwitchDefaults.colors(checkedTrackColor = colors.accent, uncheckedTrackColor = colors.border),
        )
    }
}

/** The small caps title over a group of rows. */
@Composable
fun SettingsSectionTitle(text: String) {
    Column(Modifier.fillMaxWidth().padding(start = 15.dp, end = 15.dp, top = 14.dp, bottom = 4.dp)) {
        // uppercase() does not depend on the device locale, so the title is capitalised the same
        // everywhere.
        Text(text.uppercase(), color = LocalAppColors.current.hint, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
    }
}

/** The line between two rows, inside the card's side margins. */
@Composable
fun SettingsDivider() {
    // Padding comes before height and background, so the line is drawn inside the 15dp margins.
    Box(Modifier.fillMaxWidth().padding(horizontal = 15.dp).height(1.dp).background(LocalAppColors.current.border))
}
