package app.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.LocalAppColors

/** Small pieces that several screens share. */
object MiscScreens {
    /** A short notice on the accent's soft ground: what an action did, or why it did not. */
    @JvmStatic
    @Composable
    fun noticeBanner(text: String) {
        val c = LocalAppColors.current
        Text(
            text,
            Modifier.fillMaxWidth().padding(vertical = 6.dp).clip(RoundedCornerShape(12.dp)).background(c.accentSoft).padding(12.dp),
            color = c.textPrimary,
            fontSize = 13.sp,
            lineHeight = 18.sp,
        )
    }

    /** The three quick actions (favourites, messages and orders, repeat the order) in the home header's tiles. */
    @JvmStatic
    @Composable
    fun optionsScreen(onOpenFavorites: () -> Unit, onOpenMessages: () -> Unit, onRepeatOrder: () -> Unit, hasUnread: Boolean) =
        DeliveryTabs(onOpenFavorites, onOpenMessages, onRepeatOrder, hasUnread)
}
