/*
 * A callback that changes screens by writing to a NavHistory and two captured states, chosen by
 * the constructor index. Index 0 clears the history, sets the value state to false and selects the
 * Profile tab. Any other index clears the value state to null, selects the Cart tab and only then
 * navigates to the "checkout" route.
 */
package app.market.ui;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class CheckoutStepAction implements Function0 {
    public final int index;
    public final NavHistory navHistory;
    public final MutableState valueState;
    public final MutableState tabState;

    public CheckoutStepAction(NavHistory navHistory, MutableState mutableState, MutableState mutableState2, int i) {
        this.index = i;
        this.navHistory = navHistory;
        this.valueState = mutableState;
        this.tabState = mutableState2;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                this.navHistory.clearHistory();
                this.valueState.setValue(Boolean.FALSE);
                this.tabState.setValue(Tab.Profile);
                return Unit.INSTANCE;
            default:
                this.valueState.setValue(null);
                this.tabState.setValue(Tab.Cart);
                this.navHistory.navigateTo("checkout");
                return Unit.INSTANCE;
        }
    }
}
