package app.checkout2;

import functions.Function0;
import core.Pair;
import collections.CollectionJoiner;
import app.orders.Ranges;
import app.ui.ListItem;
import app.ui.ListScroller;
import java.util.List;

/**
 * Each id reads a different value from the same list scroll state.
 */
public final class FlowSource implements Function0 {
    public final int $r8$classId;
    public final ListScroller $flow;

    public FlowSource(ListScroller listScroller, int i) {
        this.$r8$classId = i;
        this.$flow = listScroller;
    }

    @Override
    public final Object invoke() {
        switch (this.$r8$classId) {
            case 0: {
                ListScroller flow = this.$flow;
                // While the first item is visible, fade in over the first 120 px of offset.
                return flow.scrollPosition.index.getIntValue() <= 0 ? Ranges.coerceIn(flow.scrollPosition.scrollOffset.getIntValue() / 120.0f, 0.0f, 1.0f) : 1.0f;
            }
            // The total item count comes from the layout info, not from the visible items.
            case 1:
                return this.$flow.getLayoutInfo().totalItemsCount;
            case 2: {
                // The index and offset are read together so that their pair changes whenever
                // either one changes.
                ListScroller flow = this.$flow;
                Integer index = flow.scrollPosition.index.getIntValue();
                Integer offset = flow.scrollPosition.scrollOffset.getIntValue();
                return new Pair(index, offset);
            }
            default: {
                // With no visible items, for example during the first layout, this falls back to
                // index 0.
                ListItem listItemFirstOrNull = (ListItem) CollectionJoiner.firstOrNull((List) this.$flow.getLayoutInfo().visibleItemsInfo);
                return listItemFirstOrNull != null ? listItemFirstOrNull.index : 0;
            }
        }
    }
}
