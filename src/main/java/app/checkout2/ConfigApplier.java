/*
 * Recomposition callback for Compose: the Composer and an Integer change value arrive through
 * invoke, and kind picks which composable is redrawn with the captured arguments. Kind 0, set by
 * the List constructor, redraws CatalogScreenKt.CatalogTabs; kind 1, set by the String
 * constructor, redraws WarehouseUiKt.ActionButton. The items and state fields are typed Object so
 * that one class serves both shapes. Each branch therefore casts them back, and the constructor
 * used decides which casts succeed.
 */
package app.checkout2;

import java.util.List;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.orders.CatalogScreenKt;
import app.orders.WarehouseUi;
import app.orders.WarehouseUiKt;
import androidx.compose.runtime.snapshots.SnapshotStateMap;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ConfigApplier implements Function2 {
    public final int kind;
    /**
     * Holds a List for kind 0 or a String for kind 1.
     */
    public final Object items;
    public final boolean enabled;
    /**
     * Holds a SnapshotStateMap for kind 0 or a Modifier for kind 1.
     */
    public final Object state;
    public final Function0 onAction;
    /**
     * For kind 0 this is an ordinary argument to CatalogTabs; for kind 1 it seeds the changed
     * flags.
     */
    public final int flags;

    /**
     * Kind 1 requires items to be a String and state a Modifier, matching the casts made in the
     * default branch.
     */
    public ConfigApplier(int flags, Function0 onAction, Modifier state, String items, boolean enabled) {
        kind = 1;
        this.items = items;
        this.enabled = enabled;
        this.state = state;
        this.onAction = onAction;
        this.flags = flags;
    }

    /**
     * Kind 0 stores a List and a SnapshotStateMap; the mask argument is dropped.
     */
    public ConfigApplier(List items, SnapshotStateMap state, int flags, boolean enabled, Function0 onAction, int mask) {
        kind = 0;
        this.items = items;
        this.state = state;
        this.flags = flags;
        this.enabled = enabled;
        this.onAction = onAction;
    }

    @Override
    public final Object invoke(Object composer, Object changedValue) {
        int kind = this.kind;
        Composer composer1 = (Composer)composer;
        ((Integer)changedValue).getClass();
        switch (kind) {
            case 0: {
            // Kind 0 takes its changed flags from a fixed constant, not from flags.
            int changed = RecomposeScopeImplKt.updateChangedFlags(24577);
            boolean enabled = this.enabled; Function0 onAction = this.onAction;CatalogScreenKt.CatalogTabs((List)this.items, (SnapshotStateMap)this.state, flags, enabled, onAction, composer1, changed); return Unit.INSTANCE;
            }
            default: {
            // OR-ing with 1 sets the lowest bit before updateChangedFlags runs; for example, flags
            // 6 becomes 7.
            int changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
            String items = (String)this.items; Modifier state = (Modifier)this.state; Function0 onAction = this.onAction;WarehouseUiKt.ActionButton(items, this.enabled, state, onAction, composer1, changed); return Unit.INSTANCE;
            }
        }
    }
}
