/*
 * Derives values from a LazyListState on each invoke, with $r8$classId choosing which one. The
 * outputs are a header alpha, the total item count, the first-visible index and offset as a Pair,
 * and the index of the first visible item. Nothing is cached, so each call reads the list's
 * current scroll and layout.
 */
package app.checkout2;

import kotlin.jvm.functions.Function0;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;
import androidx.compose.foundation.lazy.LazyListItemInfo;
import androidx.compose.foundation.lazy.LazyListState;
import java.util.List;

public final class FlowSource implements Function0 {
    public final int $r8$classId;
    public final LazyListState $flow;

    public FlowSource(LazyListState listScroller, int i) {
        this.$r8$classId = i;
        this.$flow = listScroller;
    }

    @Override
    public final Object invoke() {
        switch (this.$r8$classId) {
            // Example: index 0 and offset 60 give 60 / 120 = 0.5; offset 300 gives 2.5, which is
            // clamped to 1. Any index past 0 returns 1 without looking at the offset.
            case 0: {
                LazyListState flow = this.$flow;
                // While the first item is visible, fade in over the first 120 px of offset.
                return flow.getFirstVisibleItemIndex() <= 0 ? RangesKt.coerceIn(flow.getFirstVisibleItemScrollOffset() / 120.0f, 0.0f, 1.0f) : 1.0f;
            }
            case 1:
                // Counts every item the list layout knows of, not only the visible ones.
                return this.$flow.getLayoutInfo().getTotalItemsCount();
            // Both values come from the same state read, so a consumer can compare pairs to detect
            // any scroll change.
            case 2: {
                LazyListState flow = this.$flow;
                Integer index = flow.getFirstVisibleItemIndex();
                Integer offset = flow.getFirstVisibleItemScrollOffset();
                return new Pair(index, offset);
            }
            default: {
                // When no item is visible the list is empty, firstOrNull gives null and the result
                // falls back to 0.
                LazyListItemInfo listItemFirstOrNull = (LazyListItemInfo) CollectionsKt.firstOrNull((List) this.$flow.getLayoutInfo().getVisibleItemsInfo());
                return listItemFirstOrNull != null ? listItemFirstOrNull.getIndex() : 0;
            }
        }
    }
}
