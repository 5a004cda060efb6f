package app.market.ui;

import S.Y_2;

/**
 * Switches tabs; every index except 5 clears the history first, so back does not cross tabs.
 */
public final class SetTabAction implements P3.a_2 {
    public final int index;
    public final NavHistory navigator;
    public final Y_2 tab;

    public SetTabAction(NavHistory navHistory, Y_2 mutableState, int i) {
        this.index = i;
        this.navigator = navHistory;
        this.tab = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                this.navigator.clearHistory();
                this.tab.setValue(Tab.Profile);
                return C3.C_2.a;
            case 1:
                this.navigator.clearHistory();
                this.tab.setValue(Tab.Cart);
                return C3.C_2.a;
            case 2:
                this.navigator.clearHistory();
                this.tab.setValue(Tab.Cart);
                return C3.C_2.a;
            case 3:
                this.navigator.clearHistory();
                this.tab.setValue(Tab.Home);
                return C3.C_2.a;
            case 4:
                this.navigator.clearHistory();
                this.tab.setValue(Tab.Profile);
                return C3.C_2.a;
            case 5:
                // Index 5 clears the selected tab and opens support while keeping the history.
                this.tab.setValue(null);
                this.navigator.navigateTo("support");
                return C3.C_2.a;
            default:
                this.navigator.clearHistory();
                this.tab.setValue(Tab.Cart);
                return C3.C_2.a;
        }
    }
}
