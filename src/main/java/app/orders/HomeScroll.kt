package app.orders

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import app.checkout2.FlowSource
import app.checkout2.SettingsHolder as HomeSignals

/**
 * The home list's scroll: where it stands, what the top bar makes of it, and the way back to the
 * top. FlowSource reads the list state (its kind picks what: 0 the collapse, 2 index and offset,
 * 3 the first visible row).
 */
object HomeScroll {
    // Whether the feed's first row is in view.
    suspend fun trackTop(listState: LazyListState, atTop: MutableState<Boolean>) {
        snapshotFlow(FlowSource(listState, 3)).collect { atTop.value = it == 0 }
    }

    // Keeps the position in HomeCache, so the next visit opens where this one left.
    suspend fun savePosition(listState: LazyListState, atTop: MutableState<Boolean>) {
        snapshotFlow(FlowSource(listState, 2)).collect { position ->
            val (index, offset) = position as Pair<*, *>
            HomeCache.firstVisibleItemIndex = index as Int
            HomeCache.firstVisibleItemScrollOffset = offset as Int
            atTop.value = index == 0
        }
    }

    // Scrolls to the top when the signal has moved since [seen].
    suspend fun scrollToTopOnSignal(listState: LazyListState, seen: MutableState<Int>) {
        val signal = HomeSignals.scrollToTop.intValue
        if (signal == seen.value) return
        seen.value = signal
        listState.animateScrollToItem(0)
    }

    // 0 with the list at its top, 1 once its first row has scrolled 120 px away.
    fun collapseFraction(listState: LazyListState): Float = FlowSource(listState, 0).invoke() as Float
}
