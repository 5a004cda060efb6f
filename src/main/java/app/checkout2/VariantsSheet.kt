/*
 * Lays out the list of a product's variants inside a column: a title, a subtitle, a horizontal
 * strip of filter chips, a grid of variant cards and an empty-state hint. Chip content comes from
 * variantFilterChips, given the filters, filterState and the selectedFilter state; card content
 * comes from variantCards, given the variants, the product and both click callbacks. The variants
 * list is drawn exactly as passed, with no filtering done here. VariantsSheet is private, so only
 * code in this file can call it.
 */
package app.checkout2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.grid.VariantGridCells
import app.state.CategoryFilterState
import app.theme.AppColors
import ru.dorletro.market.data.Product

@Composable
private fun ColumnScope.VariantsSheet(
    state: AppColors,
    filters: ArrayList<VariantAttr>,
    variants: ArrayList<VariantItem>,
    product: Product,
    onVariantClick: (VariantItem) -> Unit,
    onSelect: () -> Unit,
    filterState: CategoryFilterState,
    selectedFilter: MutableState<Long?>
) {
    // Content spans the full width with 16dp on both sides and 16dp below.
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 16.dp)) {
        Text("Все варианты", fontSize = 24.sp, fontWeight = FontWeight.Bold, color = state.fg)
        Text(
            "Этот же товар с другими параметрами",
            fontSize = 13.5.sp,
            color = state.fgMuted,
            modifier = Modifier.padding(top = 4.dp, bottom = 12.dp)
        )
        // Row of filters that narrow down the variant list
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            variantFilterChips(filters, filterState, state, selectedFilter)
        }
        // weight with fill = false lets the grid shrink to its content yet never take more than
        // the inner column's remaining height, so the hint text below it stays on screen.
        LazyVerticalGrid(
            columns = VariantGridCells(),
            modifier = Modifier.weight(1f, fill = false),
            contentPadding = PaddingValues(vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            variantCards(variants, state, product, onVariantClick, onSelect)
        }
        // The check follows the grid, so with no variants the grid is empty and this hint shows
        // under the chips, which stay available for clearing a filter.
        if (variants.isEmpty()) {
            Text(
                "С такими параметрами вариантов нет — снимите один из фильтров.",
                fontSize = 13.sp,
                color = state.fgMuted,
                modifier = Modifier.padding(vertical = 20.dp)
            )
        }
    }
}
