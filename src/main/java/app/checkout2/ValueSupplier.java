/*
 * Reads scroll information from a LazyGridState each time it is invoked, and kind picks which
 * value. Kind 0 gives a fraction between 0 and 1, kind 1 the total item count, kind 2 a Pair of
 * the first visible index and its scroll offset, and any other kind the index of the first visible
 * item.
 */
package app.checkout2;

import java.util.List;

import kotlin.ranges.RangesKt;
import androidx.compose.foundation.lazy.grid.LazyGridItemInfo;
import androidx.compose.foundation.lazy.grid.LazyGridState;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class ValueSupplier implements Function0 {
    public final int kind;
    public final LazyGridState source;

    public ValueSupplier(LazyGridState source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
            LazyGridState state = this.source;
            // Once an item past index 0 is first visible, the result is 1. While index 0 is first,
            // offset/120 is clamped to the range 0 to 1; for example, offset 60 gives 0.5 and
            // offset 300 gives 1.
            return state.getFirstVisibleItemIndex() <= 0 ? RangesKt.coerceIn(state.getFirstVisibleItemScrollOffset() / 120.0F, 0.0F, 1.0F) : 1.0F;
            }
            case 1:
            return this.source.getLayoutInfo().getTotalItemsCount();
            case 2: {
            LazyGridState state = this.source;
            Integer integer = state.getFirstVisibleItemIndex();
            Integer integer1 = state.getFirstVisibleItemScrollOffset();
            return new Pair(integer, integer1);
            }
            // If no items are visible, for example in an empty grid, firstOrNull returns null and
            // the result falls back to 0.
            default: LazyGridItemInfo item = (LazyGridItemInfo)CollectionsKt.firstOrNull((List)this.source.getLayoutInfo().getVisibleItemsInfo()); return item != null ? item.getIndex() : 0;
        }
    }
}
