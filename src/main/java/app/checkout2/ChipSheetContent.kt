/*
 * Renders a titled group of pill-shaped option chips for a single key, followed by a full-width
 * reset button. The current choice is read from values[key] during composition, so a change to
 * that map repaints the chips. Taps are not handled here: each chip hands its click to a
 * remembered UiActionHandler, and the reset button hands its click to a SelectionAction. Both are
 * built from the same values map, key and selection state.
 */
package app.checkout2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

/**
 * options sets the order of the chips, values holds the current choice for each key, and key
 * serves both as the lookup key and as the title text.
 */
private class ChipSheetContent(
    private val options: List<String>,
    private val values: SnapshotStateMap<String, String>,
    private val key: String,
    private val colors: AppColors,
    private val selection: MutableState<String?>
) {
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun Content() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 24.dp)
        ) {
            Text(
                text = key,
                modifier = Modifier.padding(bottom = 12.dp),
                color = colors.text,
                fontSize = 22.sp,
                fontWeight = FontWeight.SemiBold
            )
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                for (option in options) {
                    // A chip is highlighted only when its text equals the stored value. When the
                    // key is absent, values[key] is null and no chip is highlighted. If two
                    // options have the same text, both are highlighted.
                    val selected = values[key] == option
                    // The handler is keyed on selected, key and option, so it is rebuilt when the
                    // chip flips between selected and unselected. The values and selection
                    // instances are not keys, so the handler keeps the ones it was first built
                    // with.
                    val onClick = remember(selected, key, option) {
                        UiActionHandler(selected, values, key, option, selection, 1)
                    }
                    // The 999.dp radius is larger than the chip height, which rounds both ends
                    // fully. Clip comes before background so the fill follows the rounded shape.
                    // Clickable comes before padding so the whole pill, padding included, responds
                    // to taps.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(999.dp))
                            .background(if (selected) colors.accent else colors.surface)
                            .clickable(onClick = onClick)
                            .padding(horizontal = 15.dp, vertical = 10.dp)
                    ) {
                        Text(
                            text = option,
                            color = if (selected) Color.White else colors.text,
                            fontSize = 14.sp,
                            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal
                        )
                    }
                }
            }
            // Reset button for the current key
            val onReset = remember(key) { SelectionAction(values, key, selection, 3) }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(colors.surface)
                    .clickable(onClick = onReset)
                    .padding(vertical = 13.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "Сбросить",
                    color = colors.text,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}
