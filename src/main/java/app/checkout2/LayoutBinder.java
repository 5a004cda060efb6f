/*
 * Recomposition callback that redraws StorefrontComposables.addressSearchBar with two strings, a
 * float, seven callbacks and three ints, all captured at construction. The Composer comes from the
 * Compose runtime through invoke, and the incoming change value is only type-checked. widthRes and
 * heightRes become two separate changed-flag words, while paddingRes is passed on unchanged as the
 * last argument.
 */
package app.checkout2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.orders.StorefrontComposables;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class LayoutBinder implements Function2 {
    public final String title;
    public final String subtitle;
    public final float ratio;
    public final Function0 onClick;
    /**
     * The only callback here that takes an argument; the other six take none.
     */
    public final Function1 onSelect;
    public final Function0 onShow;
    public final Function0 onHide;
    public final Function0 onOpen;
    public final Function0 onClose;
    public final Function0 onReset;
    public final int widthRes;
    public final int heightRes;
    public final int paddingRes;

    public LayoutBinder(String title, String subtitle, float ratio, Function0 onClick, Function1 onSelect, Function0 onShow, Function0 onHide, Function0 onOpen, Function0 onClose, Function0 onReset, int widthRes, int heightRes, int paddingRes) {
        this.title = title;
        this.subtitle = subtitle;
        this.ratio = ratio;
        this.onClick = onClick;
        this.onSelect = onSelect;
        this.onShow = onShow;
        this.onHide = onHide;
        this.onOpen = onOpen;
        this.onClose = onClose;
        this.onReset = onReset;
        this.widthRes = widthRes;
        this.heightRes = heightRes;
        this.paddingRes = paddingRes;
    }

    @Override
    public final Object invoke(Object composer, Object changedValue) {
        Composer composer1 = (Composer)composer;
        ((Integer)changedValue).getClass();
        // The first flag word has its lowest bit forced on by OR-ing with 1 before
        // updateChangedFlags; for example, widthRes 4 becomes 5.
        int changed = RecomposeScopeImplKt.updateChangedFlags(widthRes | 1);
        // heightRes goes to updateChangedFlags as it is, without the OR. The callbacks are passed
        // in the same order as the fields are declared.
        int changed1 = RecomposeScopeImplKt.updateChangedFlags(heightRes); Function0 onReset = this.onReset; int paddingRes = this.paddingRes;StorefrontComposables.addressSearchBar(title, subtitle, ratio, onClick, onSelect, onShow, onHide, onOpen, onClose, onReset, composer1, changed, changed1, paddingRes); return Unit.INSTANCE;
    }
}
