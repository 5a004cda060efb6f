/*
 * Click callback that changes the selected tab held in shared state, chosen by index. Most indexes
 * first clear the navigation history and then set a tab. Index 5 instead sets the tab to null and
 * navigates to support.
 */
package app.market.ui;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SetTabAction implements Function0 {
    public final int index;
    public final NavHistory navigator;
    public final MutableState tab;

    /**
     * Argument order is navigator, state, index.
     */
    public SetTabAction(NavHistory navHistory, MutableState mutableState, int i) {
        this.index = i;
        this.navigator = navHistory;
        this.tab = mutableState;
    }

    @Override
    public final Object invoke() {
        // Indexes 0 and 4 pick Profile; 1, 2 and every unlisted index pick Cart; 3 picks Home.
        switch (this.index) {
            case 0:
                this.navigator.clearHistory();
                this.tab.setValue(Tab.Profile);
                return Unit.INSTANCE;
            case 1:
                this.navigator.clearHistory();
                this.tab.setValue(Tab.Cart);
                return Unit.INSTANCE;
            case 2:
                this.navigator.clearHistory();
                this.tab.setValue(Tab.Cart);
                return Unit.INSTANCE;
            case 3:
                this.navigator.clearHistory();
                this.tab.setValue(Tab.Home);
                return Unit.INSTANCE;
            case 4:
                this.navigator.clearHistory();
                this.tab.setValue(Tab.Profile);
                return Unit.INSTANCE;
            case 5:
                this.tab.setValue(null);
                this.navigator.navigateTo("support");
                return Unit.INSTANCE;
            default:
                this.navigator.clearHistory();
                this.tab.setValue(Tab.Cart);
                return Unit.INSTANCE;
        }
    }
}
