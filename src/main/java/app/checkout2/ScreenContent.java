/*
 * Draws one of several whole screens, each taking only a fixed flag value, the stored Function0
 * and the Composer. $r8$classId picks the screen: address, map picker button, auth form, contact,
 * info or empty.
 */
package app.checkout2;

import functions.Function0;
import functions.Function2;
import runtime.Composer;
import runtime.ComposerUpdater;
import core.Unit;
import app.orders.AddressScreenKt;
import app.orders.AuthScreen;
import app.orders.CheckoutScreenKt;
import app.orders.ContactScreens;
import app.orders.MiscScreens;

public final class ScreenContent implements Function2 {
    public final int $r8$classId;
    /**
     * The same lambda is passed to whichever screen is chosen, under this name for every case.
     */
    public final Function0<Unit> $appColors;

    /**
     * The middle int is not stored; only the last argument picks the screen.
     */
    public ScreenContent(Function0 function0, int i, int i2) {
        this.$r8$classId = i2;
        this.$appColors = function0;
    }

    @Override
    public final Object invoke(Object composer, Object intValue) {
        switch (this.$r8$classId) {
            case 0:
                Composer composer2 = (Composer) composer;
                ((Number) intValue).intValue();
                // These screens take the flags first and the Composer last, unlike the other
                // wrappers in this package.
                AddressScreenKt.AddressScreen(ComposerUpdater.updateChangedFlags(7), this.$appColors, composer2);
                return Unit.INSTANCE;
            case 1:
                Composer composer3 = (Composer) composer;
                ((Number) intValue).intValue();
                CheckoutScreenKt.MapPickerButton(ComposerUpdater.updateChangedFlags(7), this.$appColors, composer3);
                return Unit.INSTANCE;
            case 2:
                Composer composer4 = (Composer) composer;
                ((Number) intValue).intValue();
                AuthScreen.authForm(ComposerUpdater.updateChangedFlags(7), this.$appColors, composer4);
                return Unit.INSTANCE;
            case 3:
                Composer composer5 = (Composer) composer;
                ((Number) intValue).intValue();
                ContactScreens.contactScreen(ComposerUpdater.updateChangedFlags(7), this.$appColors, composer5);
                return Unit.INSTANCE;
            case 4:
                Composer composer6 = (Composer) composer;
                ((Number) intValue).intValue();
                // Selectors 4 and 5 both draw the info screen with identical arguments.
                MiscScreens.infoScreen(ComposerUpdater.updateChangedFlags(7), this.$appColors, composer6);
                return Unit.INSTANCE;
            case 5:
                Composer composer7 = (Composer) composer;
                ((Number) intValue).intValue();
                MiscScreens.infoScreen(ComposerUpdater.updateChangedFlags(7), this.$appColors, composer7);
                return Unit.INSTANCE;
            default:
                Composer composer8 = (Composer) composer;
                ((Number) intValue).intValue();
                // Selector 6 and any value outside 0 to 5 land here.
                MiscScreens.emptyScreen(ComposerUpdater.updateChangedFlags(7), this.$appColors, composer8);
                return Unit.INSTANCE;
        }
    }
}
