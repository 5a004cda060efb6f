package app.market.ui;

/**
 * One click handler class shared by many buttons; the index chosen at construction selects the
 * route.
 */
public final class NavigateAction implements P3.a_2 {
    public final int index;
    public final NavHistory navigator;

    public NavigateAction(NavHistory navHistory, int i) {
        this.index = i;
        this.navigator = navHistory;
    }

    @Override
    public final Object invoke() {
        // Several indices lead to the same route (0 and 10, 3 and 11), and 4, 12, 13 and every
        // unlisted index go back, so renumbering changes only which button does what.
        switch (this.index) {
            case 0:
                this.navigator.navigateTo("templates");
                return C3.C_2.a;
            case 1:
                this.navigator.navigateTo("favorites");
                return C3.C_2.a;
            case 2:
                this.navigator.navigateTo("messages");
                return C3.C_2.a;
            case 3:
                this.navigator.navigateTo("orders");
                return C3.C_2.a;
            case 4:
                this.navigator.goBack();
                return C3.C_2.a;
            case 5:
                this.navigator.navigateTo("addresses");
                return C3.C_2.a;
            case 6:
                this.navigator.navigateTo("settings");
                return C3.C_2.a;
            case 7:
                this.navigator.navigateTo("profileEdit");
                return C3.C_2.a;
            case 8:
                this.navigator.navigateTo("staffLock");
                return C3.C_2.a;
            case 9:
                this.navigator.navigateTo("reviews");
                return C3.C_2.a;
            case 10:
                this.navigator.navigateTo("templates");
                return C3.C_2.a;
            case 11:
                this.navigator.navigateTo("orders");
                return C3.C_2.a;
            case 12:
                this.navigator.goBack();
                return C3.C_2.a;
            case 13:
                this.navigator.goBack();
                return C3.C_2.a;
            default:
                this.navigator.goBack();
                return C3.C_2.a;
        }
    }
}
