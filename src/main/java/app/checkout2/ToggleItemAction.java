/*
 * Adds or removes an item's key in a SnapshotStateList, depending on a selected flag captured when
 * the action was built.
 */
package app.checkout2;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import app.checkout.ValueGroup;
import androidx.compose.runtime.snapshots.SnapshotStateList;

public final class ToggleItemAction implements Function0 {
    public final boolean $selected;
    public final SnapshotStateList<Object> $list;
    public final ValueGroup $item;

    public ToggleItemAction(boolean z, SnapshotStateList<Object> collection, ValueGroup valueGroup) {
        this.$selected = z;
        this.$list = collection;
        this.$item = valueGroup;
    }

    @Override
    public final Object invoke() {
        // The flag is captured at construction and not reread, so a stale action can remove a key
        // that is already gone or add a duplicate.
        if (this.$selected) {
            this.$list.remove(this.$item.key);
        } else {
            this.$list.add(this.$item.key);
        }
        return Unit.INSTANCE;
    }
}
