package app.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.icons.IconCatalog
import app.theme.DisplayFontFamily
import app.theme.LocalAppColors

/** Small building blocks the account screens share: header, menu row, divider, selection mark. */
object UpdateComponents {

    /** The screen's top bar: a back button, the title (and a line under it), then any actions. */
    @JvmStatic
    @Composable
    fun ScreenHeader(
        title: String,
        onBack: () -> Unit,
        subtitle: String? = null,
        actions: (@Composable RowScope.() -> Unit)? = null,
    ) {
        val c = LocalAppColors.current
        Row(
            Modifier.fillMaxWidth().statusBarsPadding().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                Modifier.size(38.dp).clip(RoundedCornerShape(11.dp)).background(c.surface).clickable { onBack() },
                contentAlignment = Alignment.Center,
            ) {
                Icon(IconCatalog.chevronLeftIcon, "Назад", Modifier.size(18.dp), tint = c.text)
            }
            Column(Modifier.weight(1f).padding(start = 12.dp)) {
                Text(title, color = c.text, fontSize = 22.sp, fontWeight = FontWeight.Bold, fontFamily = DisplayFontFamily)
                if (subtitle != null) Text(subtitle, color = c.textSoft, fontSize = 12.sp)
            }
            actions?.invoke(this)
        }
    }

    /** A menu row: label, the value under it, and a chevron when it opens something. */
    @JvmStatic
    @Composable
    fun ClickableItem(label: String, value: String? = null, onClick: (() -> Unit)? = null) {
        val c = LocalAppColors.current
        Row(
            Modifier.fillMaxWidth()
                .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
                .padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text(label, color = c.text, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                if (value != null) Text(value, Modifier.padding(top = 2.dp), color = c.textSecondary, fontSize = 12.5.sp)
            }
            if (onClick != null) {
                Icon(IconCatalog.chevronLeftIcon, null, Modifier.size(16.dp).rotate(180f), tint = c.textMuted)
            }
        }
    }

    /** The thin line between two rows of a card. */
    @JvmStatic
    @Composable
    fun Divider() {
        Box(Modifier.fillMaxWidth().height(1.dp).background(LocalAppColors.current.border))
    }

    /** A round mark, filled with the accent when selected. */
    @JvmStatic
    @Composable
    fun SelectionIndicator(selected: Boolean, modifier: Modifier = Modifier) {
        val c = LocalAppColors.current
        Box(
            modifier.size(22.dp).clip(CircleShape)
                .border(if (selected) 2.dp else 1.5.dp, if (selected) c.accent else c.border, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            if (selected) Box(Modifier.size(11.dp).clip(CircleShape).background(c.accent))
        }
    }

    /** The offer of a new version, shown over the top of the screen: "Обновить" opens it, "Позже" hides it. */
    @JvmStatic
    @Composable
    fun UpdateDialog(title: String, message: String, onUpdate: () -> Unit, onDismiss: () -> Unit) {
        val c = LocalAppColors.current
        Column(
            Modifier.fillMaxWidth().statusBarsPadding().padding(12.dp).clip(RoundedCornerShape(16.dp)).background(c.surface)
                .border(1.dp, c.border, RoundedCornerShape(16.dp)).padding(14.dp),
        ) {
            Text(title, color = c.text, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            if (message.isNotBlank()) Text(message, Modifier.padding(top = 4.dp), color = c.textSecondary, fontSize = 13.sp)
            Row(Modifier.padding(top = 10.dp)) {
                Text("Обновить", Modifier.clip(RoundedCornerShape(10.dp)).background(c.accent).clickable(onClick = onUpdate)
                    .padding(horizontal = 16.dp, vertical = 9.dp), color = Color.White, fontSize = 13.5.sp, fontWeight = FontWeight.Bold)
                Text("Позже", Modifier.padding(start = 8.dp).clip(RoundedCornerShape(10.dp)).clickable(onClick = onDismiss)
                    .padding(horizontal = 16.dp, vertical = 9.dp), color = c.textSecondary, fontSize = 13.5.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
