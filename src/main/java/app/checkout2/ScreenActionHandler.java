/*
 * Recomposition callback that redraws one of five composables, chosen by kind, with values
 * captured at construction. Kind 0 redraws CatalogScreenKt.SortOptionChip, kind 1
 * MapFormatter.showWebView, kind 2 ProductScreenKt.OrderButtons, kind 3 ProfileScreens.statTile,
 * and any other kind TemplateScreens.actionButton. The CategoryList constructor fixes kind 0. The
 * other two constructors take kind from the caller, who must pair it with the argument types that
 * the matching branch casts to, which is why owner, action and callback are typed Object.
 */
package app.checkout2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.orders.CatalogScreenKt;
import app.orders.ProductScreenKt;
import app.orders.ProfileScreens;
import app.orders.TemplateScreens;
import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import ru.dorletro.market.data.Product;

public final class ScreenActionHandler implements Function2 {
    public final int kind;
    public final Object action;
    /**
     * For kind 0 this is an ordinary argument to SortOptionChip; for the other kinds it is OR-ed
     * with 1 to seed the changed flags.
     */
    public final int flags;
    public final Object owner;
    public final Object callback;

    public ScreenActionHandler(CategoryList owner, int flags, Function1 callback, Function0 action, int mask) {
        kind = 0;
        this.owner = owner;
        this.flags = flags;
        this.callback = callback;
        this.action = action;
    }

    /**
     * Fits the argument shapes that kinds 1 and 2 read, where callback is a function: P3.g for
     * kind 1 and Function0 for kind 2.
     */
    public ScreenActionHandler(Object owner, Function0 action, Function callback, int flags, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.action = action;
        this.callback = callback;
        this.flags = flags;
    }

    /**
     * Fits the argument shapes that kind 3 and the default branch read, where callback is a
     * String.
     */
    public ScreenActionHandler(Object owner, String callback, Object action, int flags, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.callback = callback;
        this.action = action;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changedValue) {
        switch (kind) {
            case 0: {
            Composer composer1 = (Composer)composer;
            ((Integer)changedValue).getClass();
            // Kind 0 uses a fixed constant for the changed flags.
            int changed = RecomposeScopeImplKt.updateChangedFlags(3073);
            Function1 callback = (Function1)this.callback; Function0 action = (Function0)this.action;CatalogScreenKt.SortOptionChip((CategoryList)owner, flags, callback, action, composer1, changed); return Unit.INSTANCE;
            }
            case 1: {
            Composer composer1 = (Composer)composer;
            ((Integer)changedValue).intValue();
            // Example: flags 0 gives updateChangedFlags(1), and flags 8 gives
            // updateChangedFlags(9).
            int changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
            String title = (String)owner; Function0 dismiss = (Function0)action; P3.g parent = (P3.g)callback;MapFormatter.showWebView(title, dismiss, parent, composer1, changed); return Unit.INSTANCE;
            }
            case 2: {
            Composer composer1 = (Composer)composer;
            ((Integer)changedValue).getClass();
            int changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
            Function0 contactUs = (Function0)action; Function0 share = (Function0)callback;ProductScreenKt.OrderButtons((Product)owner, contactUs, share, composer1, changed); return Unit.INSTANCE;
            }
            case 3: {
            Composer composer1 = (Composer)composer;
            ((Integer)changedValue).getClass();
            int changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
            // For kind 3, callback carries the value text and action carries the label text, and
            // both are cast to String.
            e0.p_2 modifier = (e0.p_2)owner; String value = (String)callback; String label = (String)action;ProfileScreens.statTile(modifier, value, label, composer1, changed); return Unit.INSTANCE;
            }
            default: {
            Composer composer1 = (Composer)composer;
            ((Integer)changedValue).intValue();
            int changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
            // Every kind other than 0 to 3 lands here, so owner must then be an r0.f_2, callback a
            // String and action a Function0.
            r0.f_2 holder = (r0.f_2)owner; String label = (String)callback; Function0 kebap = (Function0)action;TemplateScreens.actionButton(holder, label, kebap, composer1, changed); return Unit.INSTANCE;
            }
        }
    }
}
