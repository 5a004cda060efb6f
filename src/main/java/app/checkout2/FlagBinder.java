/*
 * Recomposition callback that redraws StorefrontComposables.promoCard with values captured at
 * construction: a promo, an enabled flag, apply and dismiss callbacks, and an int messageRes. The
 * Composer and the Integer change value come from the Compose runtime through invoke.
 */
package app.checkout2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.orders.StorefrontComposables;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import ru.dorletro.market.data.Promo;

public final class FlagBinder implements Function2 {
    public final Promo promo;
    public final boolean enabled;
    public final Function0 onApply;
    public final Function0 onDismiss;
    /**
     * Not passed to promoCard directly; it only seeds the changed flags.
     */
    public final int titleRes;
    public final int messageRes;

    public FlagBinder(Promo promo, boolean enabled, Function0 onApply, Function0 onDismiss, int titleRes, int messageRes) {
        this.promo = promo;
        this.enabled = enabled;
        this.onApply = onApply;
        this.onDismiss = onDismiss;
        this.titleRes = titleRes;
        this.messageRes = messageRes;
    }

    @Override
    public final Object invoke(Object composer, Object changedValue) {
        Composer composer1 = (Composer)composer;
        ((Integer)changedValue).getClass();
        // titleRes OR 1 goes through updateChangedFlags to form the changed argument. messageRes
        // is passed as the last parameter, after the composer and the flags.
        int changed = RecomposeScopeImplKt.updateChangedFlags(titleRes | 1); Function0 onDismiss = this.onDismiss; int messageRes = this.messageRes;StorefrontComposables.promoCard(promo, enabled, onApply, onDismiss, composer1, changed, messageRes); return Unit.INSTANCE;
    }
}
