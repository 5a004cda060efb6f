package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout.MarketApi
import app.orders.formatProductCount
import app.theme.LocalAppColors
import coil.compose.AsyncImage

/** A product count in words, e.g. "3 товара". */
fun formatCount(count: Int): String = formatProductCount(count)

/** A wide card with a tinted mark, a title over a subtitle, that reacts to a tap. */
@Composable
fun ActionCard(modifier: Modifier, tint: Color, title: String, subtitle: String, titleColor: Color = LocalAppColors.current.textPrimary, onClick: () -> Unit) {
    // clip comes before background and clickable, so the fill and the ripple keep the 14dp
    // corners. The padding comes after clickable, so the whole card takes the tap.
    val c = LocalAppColors.current
    Row(
        modifier.clip(RoundedCornerShape(14.dp)).background(c.surface).border(1.dp, c.border, RoundedCornerShape(14.dp)).clickable(onClick = onClick).padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // tint is the only colour per card; the fill and the border come from the set.
        Box(Modifier.size(12.dp).clip(CircleShape).background(tint))
        Column(Modifier.padding(start = 12.dp)) {
            Text(title, color = titleColor, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Text(subtitle, color = c.textSecondary, fontSize = 12.5.sp)
        }
    }
}

/** A category's picture with its name; [image] is a path under the shop's address or null. */
@Composable
fun CategoryTile(name: String, image: String?, onClick: () -> Unit) {
    val c = LocalAppColors.current
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick), horizontalAlignment = Alignment.CenterHorizontally) {
        // The tile is square whatever the picture's shape. mutedSurface shows until a picture
        // loads, and stays when image is null or fails.
        Box(Modifier.fillMaxWidth().aspectRatio(1f).clip(RoundedCornerShape(14.dp)).background(c.mutedSurface)) {
            // Crop fills the square and trims the overflow. The description is null because the
            // name below labels the tile.
            AsyncImage(MarketApi.imageUrl(image, true), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
        // A longer name is cut at two lines.
        Text(name, Modifier.padding(top = 5.dp), color = c.textPrimary, fontSize = 11.sp, textAlign = TextAlign.Center, maxLines = 2)
    }
}

/** A quantity between minus and plus; it never goes below 1. */
@Composable
fun QuantityPicker(quantity: Int, modifier: Modifier, onChange: (Int) -> Unit) {
    val c = LocalAppColors.current
    Row(
        modifier.clip(RoundedCornerShape(14.dp)).background(c.surface).border(1.dp, c.border, RoundedCornerShape(14.dp)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The minus step is off at 1, so onChange never gets 0 from here.
        StepButton("−", quantity > 1) { onChange(quantity - 1) }
        Text(quantity.toString(), color = c.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        // The plus step has no upper bound here; any cap on the quantity is the caller's.
        StepButton("+", true) { onChange(quantity + 1) }
    }
}

@Composable
private fun StepButton(label: String, enabled: Boolean, onClick: () -> Unit) {
    val c = LocalAppColors.current
    // The tap area is 48dp whatever the size of the glyph.
    Box(Modifier.size(48.dp).clickable(enabled = enabled, onClick = onClick), contentAlignment = Alignment.Center) {
        Text(label, color = if (enabled) c.accent else c.textMuted, fontSize = 20.sp, fontWeight = FontWeight.Bold)
    }
}
