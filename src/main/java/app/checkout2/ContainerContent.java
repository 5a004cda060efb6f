/*
 * Replays one of three single-slot container composables with the same stored ComposableLambda.
 * The selector picks UpdateComponents.ContentRow, ProfileScreens.paddedContainer or
 * OrdersScreen.Container, and each is given the same fixed flag value and the Composer passed to
 * invoke.
 */
package app.checkout2;

import functions.Function2;
import runtime.Composer;
import runtime.ComposerUpdater;
import core.Unit;
import composable.ComposableLambda;
import app.orders.OrdersScreen;
import app.orders.ProfileScreens;
import app.orders.UpdateComponents;

public final class ContainerContent implements Function2 {
    public final int $r8$classId;
    public final ComposableLambda $content;

    /**
     * The selector is the third argument; the middle int is not stored, so the flags passed on
     * never depend on it.
     */
    public ContainerContent(ComposableLambda composableLambda, int i, int i2) {
        this.$r8$classId = i2;
        this.$content = composableLambda;
    }

    @Override
    public final Object invoke(Object composer, Object intValue) {
        switch (this.$r8$classId) {
            case 0:
                Composer composer2 = (Composer) composer;
                ((Number) intValue).intValue();
                // Each branch ignores the incoming int and passes updateChangedFlags(7) rather
                // than a captured mask.
                UpdateComponents.ContentRow(this.$content, composer2, ComposerUpdater.updateChangedFlags(7));
                return Unit.INSTANCE;
            case 1:
                Composer composer3 = (Composer) composer;
                ((Number) intValue).intValue();
                ProfileScreens.paddedContainer(this.$content, composer3, ComposerUpdater.updateChangedFlags(7));
                return Unit.INSTANCE;
            default:
                Composer composer4 = (Composer) composer;
                ((Number) intValue).intValue();
                OrdersScreen.Container(this.$content, composer4, ComposerUpdater.updateChangedFlags(7));
                return Unit.INSTANCE;
        }
    }
}
