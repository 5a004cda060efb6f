/*
 * Recomposition callback that redraws WarehouseUi.CountBadge with a tag string and an int mode
 * captured at construction. The change value passed by the Compose runtime is only checked to be
 * an Integer, and the flags sent on come from updateChangedFlags(7).
 */
package app.checkout2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.orders.WarehouseUi;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class StatusUpdater implements Function2 {
    public final String tag;
    public final int mode;

    public StatusUpdater(String tag, int mode, int mask) {
        this.tag = tag;
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object composer, Object changedValue) {
        Composer composer1 = (Composer)composer;
        ((Integer)changedValue).getClass();
        int changed = RecomposeScopeImplKt.updateChangedFlags(7);
        String tag = this.tag; int mode = this.mode;WarehouseUi.CountBadge(tag, mode, composer1, changed); return Unit.INSTANCE;
    }
}
