/*
 * Shows the list entry at the given position inside a card and passes the source flag and colors
 * on to the card body.
 */
package app.checkout2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.orders.SectionCard as StaffCard
import app.theme.AppColors
import kotlinx.serialization.json.JsonObject

@Composable
fun LazyItemScope.ItemsListContent(
    index: Int,
    itemsList: ArrayList<JsonObject>,
    fromSource: Boolean,
    colors: AppColors
) {
    // The index must lie within the list, or this throws IndexOutOfBoundsException.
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
