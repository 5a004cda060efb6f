/*
 * Deferred action that applies a light-status-bar flag in one of two ways, fixed by the
 * constructor used. The window form passes the flag to an insets controller chosen for the API
 * level. The state form stores the flag in a state holder.
 */
package app.market.ui;

import S.Y_2;

import android.os.Build;
import android.view.View;
import android.view.Window;

import t1.i0_2;
import t1.j0_2;
import t1.k0_2;

public final class StatusBarStyleAction implements P3.a_2 {
    public final int index;
    public final boolean lightStatusBars;
    public final Object target;

    /**
     * The view argument is not kept; only the window is used later.
     */
    public StatusBarStyleAction(Window window, View view, boolean lightStatusBars) {
        this.index = 0;
        this.target = window;
        this.lightStatusBars = lightStatusBars;
    }

    public StatusBarStyleAction(Y_2 mutableState, boolean lightStatusBars) {
        this.index = 1;
        this.lightStatusBars = lightStatusBars;
        this.target = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                Window window = (Window) this.target;
                int sdk = Build.VERSION.SDK_INT;
                // Pick the insets controller implementation for the running API level.
                (sdk >= 35 ? new k0_2(window) : sdk >= 30 ? new j0_2(window) : new i0_2(window)).d(this.lightStatusBars);
                return C3.C_2.a;
            default:
                ((Y_2) this.target).setValue(Boolean.valueOf(this.lightStatusBars));
                return C3.C_2.a;
        }
    }
}
