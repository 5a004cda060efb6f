package app.orders

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import app.checkout2.ObserveStateCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Where the catalogue grid stood, and for which list, kept for the life of the process as HomeCache
 * keeps the home list's place: the catalogue leaves the screen whenever a product or another tab
 * opens over it.
 */
object CatalogScroll {
    // The list the kept place belongs to; another list opens at the top.
    var list: Any? = null
    /**
     * A pair of two Ints, the item index and its offset. keepPlace casts it back to that shape, so
     * whatever writes it must keep it.
     */
    private val position = mutableStateOf<Any>(0 to 0)

    // Back on the same list, scrolls to the kept place once the products reach it (up to 6 s), then
    // keeps the place as the grid moves.
    suspend fun keepPlace(list: Any, grid: LazyGridState, scope: CoroutineScope) {
        // Only the list the place was kept for gets that place back. Any other list starts at the
        // top (0, 0).
        val (index, offset) = (if (list == this.list) position.value else 0 to 0) as Pair<*, *>
        // The new list is recorded before waiting, so the next call compares against it.
        this.list = list
        // Index 0 needs no scroll. If the products never grow past the index within 6 s, the grid
        // stays where it is.
        if (index as Int > 0) withTimeoutOrNull(6_000L) {
            // This waits until the grid holds more items than the kept index, so the scroll does
            // not stop short of it.
            snapshotFlow { grid.layoutInfo.totalItemsCount }.first { it > index }
            grid.scrollToItem(index, offset as Int)
        }
        // From here on, every move of the grid is recorded as the place for this list.
        ObserveStateCoroutine(grid, position)(scope)
    }
}
