/*
 * Renders one stored String through one of four composables chosen by $r8$classId: order status
 * badge, pickup code section, section header or notice banner. Every branch ignores the incoming
 * int and passes a fixed flag constant.
 */
package app.checkout2;

import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import app.orders.MiscScreens;
import app.orders.OrderScreens;
import app.orders.ProfileScreens;

public final class OrderContent implements Function2 {
    public final int $r8$classId;
    public final String $text;

    public OrderContent(String str, int i, int i2) {
        this.$r8$classId = i2;
        this.$text = str;
    }

    @Override
    public final Object invoke(Object composer, Object intValue) {
        // Shared by the first two branches only; the last two pass their flags inline.
        int i;
        switch (this.$r8$classId) {
            case 0:
                Composer composer2 = (Composer) composer;
                ((Number) intValue).intValue();
                // The status badge and the pickup section get flags built from 1, while the header
                // and banner below use 7.
                i = RecomposeScopeImplKt.updateChangedFlags(1);
                OrderScreens.orderStatusBadge(this.$text, composer2, i);
                return Unit.INSTANCE;
            case 1:
                Composer composer3 = (Composer) composer;
                ((Number) intValue).intValue();
                i = RecomposeScopeImplKt.updateChangedFlags(1);
                OrderScreens.pickupCodeSection(this.$text, composer3, i);
                return Unit.INSTANCE;
            case 2:
                Composer composer4 = (Composer) composer;
                ((Number) intValue).intValue();
                // The selector comes from the constructor's third argument; its middle int is not
                // stored anywhere.
                ProfileScreens.sectionHeader(this.$text, composer4, RecomposeScopeImplKt.updateChangedFlags(7));
                return Unit.INSTANCE;
            default:
                Composer composer5 = (Composer) composer;
                ((Number) intValue).intValue();
                // Any selector other than 0, 1 or 2 falls through to the banner.
                MiscScreens.noticeBanner(this.$text, composer5, RecomposeScopeImplKt.updateChangedFlags(7));
                return Unit.INSTANCE;
        }
    }
}
