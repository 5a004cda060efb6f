package app.checkout2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

// Restores the saved list position once, after giving the list up to six seconds to fill.
class DelayedPrefetch(private val listState: LazyListState, private val readyState: MutableState<Boolean>) {
    /**
     * Runs at most once per readyState: once it is true, later calls return at once without
     * scrolling.
     */
    public suspend fun run(scope: CoroutineScope) {
        if (readyState.value) {
            return
        }
        // Waits until the list reports at least one item, but gives up after 6000 ms and scrolls
        // anyway.
        withTimeoutOrNull(6000L) {
            snapshotFlow { listState.layoutInfo.totalItemsCount }.first { it > 0 }
        }
        try
        {
            listState.scrollToItem(OpenUrlContinuation.savedIndex, OpenUrlContinuation.savedOffset)
        } catch (e: Throwable) {
            // A failed scroll leaves the list where it is.
        }
        // Set even when the wait timed out or the scroll threw, so the restore is never retried.
        readyState.value = true
    }
}
