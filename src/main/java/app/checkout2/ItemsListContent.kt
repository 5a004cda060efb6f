package app.checkout2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.orders.StaffCard
import app.theme.AppColors
import kotlinx.serialization.json.A_2

/**
 * Renders one staff card for the row at index; index must be within itemsList or the lookup
 * throws.
 */
@Composable
fun LazyItemScope.ItemsListContent(
    index: Int,
    itemsList: ArrayList<A_2>,
    fromSource: Boolean,
    colors: AppColors
) {
    val item =
        itemsList[index]
    StaffCard {
        StaffCardContent(
            fromSource,
            item,
            colors
        )
    }
}
