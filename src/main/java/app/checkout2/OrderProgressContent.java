/*
 * Replays OrderScreens.orderProgressBar with a stored label, active flag and subtitle. Every
 * selector value makes the same call with the same arguments and flags, so $r8$classId does not
 * change what is drawn.
 */
package app.checkout2;

import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import app.orders.OrderScreens;

public final class OrderProgressContent implements Function2 {
    /**
     * Set from the constructor's last argument; the fourth int is not stored.
     */
    public final int $r8$classId;
    public final String $label;
    public final boolean $active;
    public final String $subtitle;

    /**
     * The label and subtitle keep their order in the call, with the boolean between them as in the
     * constructor.
     */
    public OrderProgressContent(String str, boolean z, String str2, int i, int i2) {
        this.$r8$classId = i2;
        this.$label = str;
        this.$active = z;
        this.$subtitle = str2;
    }

    @Override
    public final Object invoke(Object composer, Object intValue) {
        int i;
        switch (this.$r8$classId) {
            case 0:
                Composer composer2 = (Composer) composer;
                ((Number) intValue).intValue();
                // The flags are built from 1 each time, never from a stored mask.
                i = RecomposeScopeImplKt.updateChangedFlags(1);
                OrderScreens.orderProgressBar(this.$label, this.$active, this.$subtitle, composer2, i);
                return Unit.INSTANCE;
            case 1:
                Composer composer3 = (Composer) composer;
                ((Number) intValue).intValue();
                i = RecomposeScopeImplKt.updateChangedFlags(1);
                OrderScreens.orderProgressBar(this.$label, this.$active, this.$subtitle, composer3, i);
                return Unit.INSTANCE;
            default:
                Composer composer4 = (Composer) composer;
                ((Number) intValue).intValue();
                i = RecomposeScopeImplKt.updateChangedFlags(1);
                OrderScreens.orderProgressBar(this.$label, this.$active, this.$subtitle, composer4, i);
                return Unit.INSTANCE;
        }
    }
}
