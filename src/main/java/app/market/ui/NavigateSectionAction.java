package app.market.ui;

/**
 * A second click handler table for navigation, where the index chooses a route, a back step or a
 * new root.
 */
public final class NavigateSectionAction implements P3.a_2 {
    public final int index;
    public final NavHistory navigator;

    public NavigateSectionAction(NavHistory navHistory, int i) {
        this.index = i;
        this.navigator = navHistory;
    }

    @Override
    public final Object invoke() {
        // Support and promotions each have two indices; every unlisted index opens checkout, not
        // back.
        switch (this.index) {
            case 0:
                this.navigator.navigateTo("support");
                return C3.C_2.a;
            case 1:
                this.navigator.navigateTo("promotions");
                return C3.C_2.a;
            case 2:
                this.navigator.navigateTo("orders");
                return C3.C_2.a;
            case 3:
                this.navigator.navigateTo("reviews");
                return C3.C_2.a;
            case 4:
                this.navigator.goBack();
                return C3.C_2.a;
            case 5:
                this.navigator.goBack();
                return C3.C_2.a;
            case 6:
                this.navigator.navigateTo("support");
                return C3.C_2.a;
            case 7:
                this.navigator.goBack();
                return C3.C_2.a;
            case 8:
                this.navigator.goBack();
                return C3.C_2.a;
            case 9:
                this.navigator.goBack();
                return C3.C_2.a;
            case 10:
                // setRoot is used instead of navigateTo for the staff and staffPin screens, at
                // indices 10, 12 and 15.
                this.navigator.setRoot("staff");
                return C3.C_2.a;
            case 11:
                this.navigator.goBack();
                return C3.C_2.a;
            case 12:
                this.navigator.setRoot("staff");
                return C3.C_2.a;
            case 13:
                this.navigator.goBack();
                return C3.C_2.a;
            case 14:
                this.navigator.goBack();
                return C3.C_2.a;
            case 15:
                this.navigator.setRoot("staffPin");
                return C3.C_2.a;
            case 16:
                this.navigator.goBack();
                return C3.C_2.a;
            case 17:
                this.navigator.navigateTo("about");
                return C3.C_2.a;
            case 18:
                this.navigator.navigateTo("appearance");
                return C3.C_2.a;
            case 19:
                this.navigator.goBack();
                return C3.C_2.a;
            case 20:
                this.navigator.goBack();
                return C3.C_2.a;
            case 21:
                this.navigator.goBack();
                return C3.C_2.a;
            case 22:
                this.navigator.navigateTo("categories");
                return C3.C_2.a;
            case 23:
                this.navigator.navigateTo("favorites");
                return C3.C_2.a;
            case 24:
                this.navigator.navigateTo("messages");
                return C3.C_2.a;
            case 25:
                this.navigator.navigateTo("promotions");
                return C3.C_2.a;
            case 26:
                this.navigator.navigateTo("messages");
                return C3.C_2.a;
            case 27:
                this.navigator.navigateTo("orders");
                return C3.C_2.a;
            case 28:
                this.navigator.goBack();
                return C3.C_2.a;
            default:
                this.navigator.navigateTo("checkout");
                return C3.C_2.a;
        }
    }
}
