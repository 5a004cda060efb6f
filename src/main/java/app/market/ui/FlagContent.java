/*
 * Composable callback that renders one of two screens with the stored boolean flag. Indexes 0 and
 * 1 call MainScreen.setStatusBarStyle; 2 and any other index call ProfileScreens.reviewsScreen.
 */
package app.market.ui;

import app.orders.ProfileScreens;
import app.orders.MainScreen;

public final class FlagContent implements P3.e_2 {
    public final int index;
    public final boolean checked;

    /**
     * The first int argument is not stored; only the second one selects the branch.
     */
    public FlagContent(int i, int index, boolean checked) {
        this.index = index;
        this.checked = checked;
    }

    @Override
    public final Object invoke(Object composerObject, Object changed) {
        boolean checked = this.checked;
        switch (this.index) {
            case 0: {
                // The first invoke argument is cast to the composer type, so passing anything else
                // fails with ClassCastException. The second argument is ignored.
                S.o_2 composer = (S.o_2) composerObject;
                MainScreen.setStatusBarStyle(S.b_2.z(1), composer, checked);
                return C3.C_2.a;
            }
            case 1: {
                S.o_2 composer = (S.o_2) composerObject;
                MainScreen.setStatusBarStyle(S.b_2.z(1), composer, checked);
                return C3.C_2.a;
            }
            case 2: {
                S.o_2 composer = (S.o_2) composerObject;
                ProfileScreens.reviewsScreen(S.b_2.z(7), composer, checked);
                return C3.C_2.a;
            }
            default: {
                S.o_2 composer = (S.o_2) composerObject;
                ProfileScreens.reviewsScreen(S.b_2.z(7), composer, checked);
                return C3.C_2.a;
            }
        }
    }
}
