package app.orders

import androidx.compose.foundation.background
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
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.icons.IconCatalog
import app.theme.DisplayFontFamily
import app.theme.LocalAppColors

/** Pieces that several screens share: a menu row, the line between rows and a screen's top bar. */
object UpdateComponents {

    /** A menu row: the title, a muted line under it when there is one, and a chevron; the whole row takes the click. */
    @JvmStatic
    @Composable
    fun ClickableItem(title: String, subtitle: String? = null, onClick: () -> Unit) {
        val colors = LocalAppColors.current
        Row(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 15.dp, vertical = 13.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(title, color = colors.text, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                if (!subtitle.isNullOrBlank()) {
                    Text(subtitle, color = colors.hint, fontSize = 12.5.sp, modifier = Modifier.padding(top = 2.dp))
                }
            }
            Icon(IconCatalog.chevronLeftIcon, null, Modifier.size(16.dp).rotate(180f), tint = colors.hint)
        }
    }

    /** The thin line between two rows of a card. */
    @JvmStatic
    @Composable
    fun Divider() {
        Box(Modifier.fillMaxWidth().padding(horizontal = 15.dp).height(1.dp).background(LocalAppColors.current.border))
    }

    /** A screen's top bar under the status bar: back, the title with an optional subtitle, and the actions at the end. */
    @JvmStatic
    @Composable
    fun ScreenHeader(
        title: String,
        onBack: () -> Unit,
        subtitle: String? = null,
        actions: @Composable RowScope.() -> Unit = {},
    ) {
        val colors = LocalAppColors.current
        Row(
            modifier = Modifier.fillMaxWidth().background(colors.surface).statusBarsPadding().padding(horizontal = 8.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(Modifier.size(40.dp).clickable(onClick = onBack), contentAlignment = Alignment.Center) {
                Icon(IconCatalog.chevronLeftIcon, "Назад", Modifier.size(20.dp), tint = colors.text)
            }
            Column(modifier = Modifier.weight(1f).padding(start = 4.dp)) {
                Text(title, color = colors.text, fontSize = 17.sp, fontWeight = FontWeight.Bold, fontFamily = DisplayFontFamily)
                if (!subtitle.isNullOrBlank()) Text(subtitle, color = colors.hint, fontSize = 12.sp)
            }
            actions()
        }
    }
}
