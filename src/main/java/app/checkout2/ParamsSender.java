/*
 * Recomposition callback that redraws WarehouseUi.FilterChips with values captured at
 * construction: a list of entries, an int pageSize, a selected ArrayList, a title, a selection
 * callback, three zero-argument callbacks and a query string. The Composer and the Integer change
 * value arrive from the Compose runtime through invoke.
 */
package app.checkout2;

import java.util.ArrayList;
import java.util.List;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.orders.WarehouseUi;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ParamsSender implements Function2 {
    public final List entries;
    public final int pageSize;
    /**
     * Holds the caller's list itself, not a copy, so changes the caller makes to it later are seen
     * on the next redraw.
     */
    public final ArrayList selected;
    public final String title;
    public final Function1 onSelect;
    public final Function0 onCancel;
    public final Function0 onConfirm;
    public final Function0 onDismiss;
    public final String query;

    public ParamsSender(List entries, int pageSize, ArrayList selected, String title, Function1 onSelect, Function0 onCancel, Function0 onConfirm, Function0 onDismiss, String query, int mask) {
        this.entries = entries;
        this.pageSize = pageSize;
        this.selected = selected;
        this.title = title;
        this.onSelect = onSelect;
        this.onCancel = onCancel;
        this.onConfirm = onConfirm;
        this.onDismiss = onDismiss;
        this.query = query;
    }

    @Override
    public final Object invoke(Object composer, Object changedValue) {
        Composer composer1 = (Composer)composer;
        ((Integer)changedValue).getClass();
        // The changed flags come from a fixed constant, not from the incoming change value, which
        // is only checked to be an Integer.
        int changed = RecomposeScopeImplKt.updateChangedFlags(221191);
        // Arguments follow the field order, with the composer and the flags added at the end.
        List entries = this.entries; ArrayList selected = this.selected; String query = this.query;WarehouseUi.FilterChips(entries, pageSize, selected, title, onSelect, onCancel, onConfirm, onDismiss, query, composer1, changed); return Unit.INSTANCE;
    }
}
