/*
 * Replays UpdateComponents.SelectionIndicator with a stored selected flag and modifier, ignoring
 * the int passed to invoke.
 */
package app.checkout2;

import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import app.orders.UpdateComponents;
import androidx.compose.ui.Modifier;

public final class SelectionIndicatorContent implements Function2 {
    public final int $changed;
    public final int $changed1;
    public final Modifier $modifier;
    public final boolean $selected;

    public SelectionIndicatorContent(boolean z, Modifier modifier2, int i, int i2) {
        this.$selected = z;
        this.$modifier = modifier2;
        this.$changed = i;
        this.$changed1 = i2;
    }

    @Override
    public final Object invoke(Object composer, Object intValue) {
        Composer composer2 = (Composer) composer;
        ((Number) intValue).intValue();
        // $changed gets bit 0 set before updateChangedFlags, while $changed1 is passed through
        // unchanged as the trailing int.
        UpdateComponents.SelectionIndicator(this.$selected, this.$modifier, composer2, RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1), this.$changed1);
        return Unit.INSTANCE;
    }
}
