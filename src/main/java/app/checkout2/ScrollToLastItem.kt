/*
 * Animates the list to its final item, such as index 4 for five items.
 */
package app.checkout2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

suspend fun ScrollToLastItem(
    scroller: LazyListState,
    itemsState: MutableState<List<Any?>>,
) {
    // An empty list would give index -1.
    if (itemsState.value.isNotEmpty()) {
        scroller.animateScrollToItem(itemsState.value.size - 1)
    }
}
