/*
 * Draws a tappable filter control as a lazy-list item, in one of two looks chosen by kind. The
 * (filterCount, colors, onClick) constructor gives kind 0, a pill-shaped "Фильтры" chip that turns
 * accent-coloured when filters are active. The (colors, onClick, filterCount) constructor gives
 * kind 1, a 62dp square tile showing "+count". The public constructors differ only in parameter
 * order, so the argument order at the call site picks the look.
 */
package app.checkout2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.icons.IconCatalog
import app.theme.AppColors

/**
 * The primary constructor is private, so kind is only ever 0 or 1, set by the two secondary
 * constructors below.
 */
class FilterBarItem private constructor(private val kind: Int, private val filterColors: AppColors, private val onFilterClick: () -> Unit, private val filterCount: Int) {
    @Composable
    operator fun LazyItemScope.invoke() {
        when (this@FilterBarItem.kind) {
            0 -> {
                // A 999dp corner radius is clamped to half the chip's height, which gives a full
                // pill. clip comes before clickable so the ripple is rounded, and the padding
                // comes after clickable so the whole padded area takes taps. With a positive
                // count, both background and border use accent.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .clip(RoundedCornerShape(999.dp))
                        .background(if (this@FilterBarItem.filterCount > 0) this@FilterBarItem.filterColors.accent else this@FilterBarItem.filterColors.surface)
                        .border(1.dp, if (this@FilterBarItem.filterCount > 0) this@FilterBarItem.filterColors.accent else this@FilterBarItem.filterColors.outline, RoundedCornerShape(999.dp))
                        .clickable(onClick = this@FilterBarItem.onFilterClick)
                        .padding(horizontal = 14.dp, vertical = 9.dp)
                ) {
                    // With a positive count the tint is Color.Unspecified, which makes Icon apply
                    // no tint at all. Otherwise the icon is tinted textPrimary.
                    Icon(
                        imageVector = IconCatalog.slidersIcon, contentDescription = null, modifier = Modifier.size(15.dp),
                        tint = if (this@FilterBarItem.filterCount > 0) Color.Unspecified else this@FilterBarItem.filterColors.textPrimary
                    )
                    // A count of 3 gives "Фильтры · 3", while 0 or a negative count gives plain
                    // "Фильтры". An unspecified colour makes the text fall back to its style's
                    // colour.
                    Text(
                        text = if (this@FilterBarItem.filterCount > 0) "Фильтры · " + this@FilterBarItem.filterCount else "Фильтры",
                        color = if (this@FilterBarItem.filterCount > 0) Color.Unspecified else this@FilterBarItem.filterColors.textPrimary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.padding(start = 6.dp)
                    )
                }
            }
            else -> {
                // The tile's colours do not depend on filterCount, unlike the chip.
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .size(62.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(this@FilterBarItem.filterColors.surfaceVariant)
                        .border(1.dp, this@FilterBarItem.filterColors.outline, RoundedCornerShape(12.dp))
                        .clickable(onClick = this@FilterBarItem.onFilterClick)
                ) {
                    // A count of 5 shows "+5"; there is no zero check, so 0 shows "+0".
                    Text(text = "+" + this@FilterBarItem.filterCount, color = this@FilterBarItem.filterColors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }

    /**
     * This constructor gives kind 0, the chip.
     */
    constructor(filterCount : Int, filterColors : AppColors, onFilterClick : () -> Unit) : this(0, filterColors, onFilterClick, filterCount)
    /**
     * This constructor gives kind 1, the square tile.
     */
    constructor(filterColors : AppColors, onFilterClick : () -> Unit, filterCount : Int) : this(1, filterColors, onFilterClick, filterCount)
}
