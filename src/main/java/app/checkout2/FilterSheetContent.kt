/*
 * Draws the filter sheet: a header with a reset link, then a status message or a lazy list of
 * filter fields, then a line summarising the chosen values and an apply button that shows the
 * result count. The selections map and the expandedFields list come from the caller and are passed
 * on to filterFieldItems. Clearing selections here updates the header, the summary line and the
 * button spacing on the next recomposition.
 */
package app.checkout2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.DisplayFontFamily
import app.theme.LocalAppColors
import app.orders.formatPositionCount

/**
 * Содержимое нижнего листа фильтров раздела.
 */
@Composable
internal fun ColumnScope.FilterSheetContent(
    characteristics: List<FilterCharacteristic>,
    loading: Boolean,
    selections: SnapshotStateMap<String, Set<String>>,
    expandedFields: SnapshotStateList<String>,
    onApply: () -> Unit,
    resultCount: Int,
) {
    val c = LocalAppColors.current
    // Колонке листа задаём отступы здесь, а не в карточках полей:
    // так и заголовок «ФИЛЬТРЫ», и блоки полей начинаются с одной
    // общей левой границы.
    val inset = Modifier
        .fillMaxWidth()
        .padding(horizontal = 16.dp)
        .padding(bottom = 16.dp)
    Column(modifier = inset) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                "ФИЛЬТРЫ", color = c.f, fontSize = 20.sp,
                fontWeight = FontWeight.Bold, fontFamily = DisplayFontFamily,
                modifier = Modifier.weight(1f),
            )
            // The reset link shows only when at least one field has a non-empty value set. A map
            // such as {"Цвет": {}} hides it. Tapping it removes every key at once.
            if (selections.values.any { it.isNotEmpty() }) {
                Text(
                    "Сбросить", color = c.i, fontSize = 13.sp,
                    modifier = Modifier.clickable { selections.clear() },
                )
            }
        }
        when {
            // The order of the branches matters. While loading with nothing collected yet, a
            // progress text is shown. If loading is still true but characteristics are already
            // present, the list is shown. Only a finished load with no characteristics gives the
            // "nothing to filter by" text.
            loading && characteristics.isEmpty() ->
                Text(
                    "Собираем характеристики раздела…", color = c.g, fontSize = 13.sp,
                    modifier = Modifier.padding(vertical = 20.dp),
                )
            characteristics.isEmpty() ->
                Text(
                    "У товаров этого раздела нет характеристик, по которым можно отобрать.",
                    color = c.g, fontSize = 13.sp,
                    modifier = Modifier.padding(vertical = 20.dp),
                )
            else -> LazyColumn(modifier = Modifier.weight(1f, fill = false)) {
                // The surrounding weight(1f, fill = false) lets the list grow with its content but
                // take no more than the height left over. This keeps the summary line and the
                // button below it on screen when there are many fields.
                filterFieldItems(characteristics, c, expandedFields, selections)
            }
        }
        // Перечень выбранных значений по всем полям.
        val activeLabels = selections.entries
            .filter { it.value.isNotEmpty() }
            .flatMap { entry -> entry.value.map { it } }
        // The summary lists the values without their field names. For example, {"Цвет": {"Белый"},
        // "Плотность": {"200"}} gives "Отбираем: Белый, 200", in the map's iteration order.
        if (activeLabels.isNotEmpty()) {
            Text(
                "Отбираем: " + activeLabels.joinToString(", "),
                color = c.g, fontSize = 12.5.sp,
                modifier = Modifier.fillMaxWidth().padding(top = 14.dp),
            )
        }
        // The top gap shrinks from 16dp to 8dp when the summary line sits directly above the
        // button.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = if (activeLabels.isNotEmpty()) 8.dp else 16.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(c.i)
                .clickable(onClick = onApply)
                .padding(vertical = 15.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                when {
                    // A count of zero or less shows "Ничего не подходит". The button stays
                    // clickable and still calls onApply.
                    resultCount > 0 -> "Показать ${formatPositionCount(resultCount)}"
                    else -> "Ничего не подходит"
                },
                color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold,
            )
        }
    }
}
