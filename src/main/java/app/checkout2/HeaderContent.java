/*
 * Replays UpdateComponents.ScreenHeader with a stored title, back callback, subtitle and actions
 * slot. invoke hands these to the header with the Composer it receives. The incoming int is
 * ignored in favour of the captured masks.
 */
package app.checkout2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import androidx.compose.runtime.internal.ComposableLambda;
import app.orders.UpdateComponents;

public final class HeaderContent implements Function2 {
    public final ComposableLambda $actions;
    public final int $changed;
    public final int $changed1;
    public final Function0<Unit> $onBack;
    public final String $subtitle;
    public final String $title;

    public HeaderContent(String str, Function0<Unit> function0, String str2, ComposableLambda composableLambda, int i, int i2) {
        this.$title = str;
        this.$onBack = function0;
        this.$subtitle = str2;
        this.$actions = composableLambda;
        this.$changed = i;
        this.$changed1 = i2;
    }

    @Override
    public final Object invoke(Object composer, Object intValue) {
        Composer composer2 = (Composer) composer;
        ((Number) intValue).intValue();
        // $actions is passed as a Function3, the lambda shape ScreenHeader takes for its actions
        // slot. $changed gets bit 0 set and $changed1 is passed through as the trailing int.
        UpdateComponents.ScreenHeader(this.$title, this.$onBack, this.$subtitle, (kotlin.jvm.functions.Function3) this.$actions, composer2, RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1), this.$changed1);
        return Unit.INSTANCE;
    }
}
