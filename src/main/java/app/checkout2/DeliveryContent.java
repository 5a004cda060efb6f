/*
 * Holds three callbacks and an enabled flag and renders them through one of two composables,
 * chosen by $r8$classId. Selector 0 draws CheckoutComposables.DeliveryTabs and any other value
 * draws MiscScreens.optionsScreen. Both get the callbacks in the same order.
 */
package app.checkout2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import app.orders.CheckoutComposables;
import app.orders.MiscScreens;

public final class DeliveryContent implements Function2 {
    public final int $r8$classId;
    public final boolean $enabled;
    public final Function0<Unit> $onDelivery;
    public final Function0<Unit> $onPickup;
    public final Function0<Unit> $onTable;

    /**
     * The fifth int is not stored; only i2 decides which screen invoke draws.
     */
    public DeliveryContent(Function0 function0, Function0 function02, Function0 function03, boolean z, int i, int i2) {
        this.$r8$classId = i2;
        this.$onPickup = function0;
        this.$onDelivery = function02;
        this.$onTable = function03;
        this.$enabled = z;
    }

    @Override
    public final Object invoke(Object composer, Object intValue) {
        switch (this.$r8$classId) {
            case 0:
                Composer composer2 = (Composer) composer;
                ((Number) intValue).intValue();
                // Flags are the fixed value 1 here, while the options branch below uses a
                // different constant, so the two calls do not share a mask.
                CheckoutComposables.DeliveryTabs(this.$onPickup, this.$onDelivery, this.$onTable, this.$enabled, composer2, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) composer;
                ((Number) intValue).intValue();
                // Same argument order as the tabs branch; only the target composable and the
                // constant passed to updateChangedFlags differ.
                MiscScreens.optionsScreen(this.$onPickup, this.$onDelivery, this.$onTable, this.$enabled, composer3, RecomposeScopeImplKt.updateChangedFlags(439));
                return Unit.INSTANCE;
        }
    }
}
