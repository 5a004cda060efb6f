/*
 * Wraps one call to OrderScreens.actionButtonRow as a two-argument function of a Composer and an
 * int, the shape the Compose runtime uses to run a composable group again. The constructor stores
 * every argument, and each invoke replays the stored values unchanged.
 */
package app.checkout2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import app.orders.OrderScreens;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class ActionRowContent implements Function2 {
    public final int $changed;
    public final ImageVector $contentDescription;
    public final boolean $enabled;
    public final Function0<Unit> $label;
    public final Modifier $modifier;
    public final String $onClick;

    public ActionRowContent(Modifier modifier2, String str, ImageVector configHolder, boolean z, Function0<Unit> function0, int i) {
        this.$modifier = modifier2;
        this.$onClick = str;
        this.$contentDescription = configHolder;
        this.$enabled = z;
        this.$label = function0;
        this.$changed = i;
    }

    @Override
    public final Object invoke(Object composer, Object intValue) {
        Composer composer2 = (Composer) composer;
        ((Number) intValue).intValue();
        // The incoming int is read and dropped; only the stored $changed mask counts, with bit 0
        // set before updateChangedFlags. Field names do not follow the parameters they fill:
        // $onClick carries the String and $label carries the click lambda.
        OrderScreens.actionButtonRow(this.$modifier, this.$onClick, this.$contentDescription, this.$enabled, this.$label, composer2, RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1));
        return Unit.INSTANCE;
    }
}
