/*
 * Click callback that performs one fixed navigation call on a NavHistory, selected by the index
 * given at construction. Each index leads to exactly one of three calls: navigateTo with a named
 * route, goBack, or setRoot with one of the staff route names.
 */
package app.market.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NavigateSectionAction implements Function0 {
    public final int index;
    public final NavHistory navigator;

    /**
     * Arguments come navigator first, index second. The index is not checked at construction.
     */
    public NavigateSectionAction(NavHistory navHistory, int i) {
        this.index = i;
        this.navigator = navHistory;
    }

    @Override
    public final Object invoke() {
        // Grouped by effect: goBack for 4, 5, 7, 8, 9, 11, 13, 14, 16, 19, 20, 21 and 28; setRoot
        // for 10 and 12 (staff) and 15 (staffPin); navigateTo for the rest. Among those, 0 and 6
        // both open support, 1 and 25 promotions, 24 and 26 messages, and 2 and 27 orders.
        switch (this.index) {
            case 0:
                this.navigator.navigateTo("support");
                return Unit.INSTANCE;
            case 1:
                this.navigator.navigateTo("promotions");
                return Unit.INSTANCE;
            case 2:
                this.navigator.navigateTo("orders");
                return Unit.INSTANCE;
            case 3:
                this.navigator.navigateTo("reviews");
                return Unit.INSTANCE;
            case 4:
                this.navigator.goBack();
                return Unit.INSTANCE;
            case 5:
                this.navigator.goBack();
                return Unit.INSTANCE;
            case 6:
                this.navigator.navigateTo("support");
                return Unit.INSTANCE;
            case 7:
                this.navigator.goBack();
                return Unit.INSTANCE;
            case 8:
                this.navigator.goBack();
                return Unit.INSTANCE;
            case 9:
                this.navigator.goBack();
                return Unit.INSTANCE;
            case 10:
                this.navigator.setRoot("staff");
                return Unit.INSTANCE;
            case 11:
                this.navigator.goBack();
                return Unit.INSTANCE;
            case 12:
                this.navigator.setRoot("staff");
                return Unit.INSTANCE;
            case 13:
                this.navigator.goBack();
                return Unit.INSTANCE;
            case 14:
                this.navigator.goBack();
                return Unit.INSTANCE;
            case 15:
                // staffPin is reached only through index 15, and only through setRoot.
                this.navigator.setRoot("staffPin");
                return Unit.INSTANCE;
            case 16:
                this.navigator.goBack();
                return Unit.INSTANCE;
            case 17:
                this.navigator.navigateTo("about");
                return Unit.INSTANCE;
            case 18:
                this.navigator.navigateTo("appearance");
                return Unit.INSTANCE;
            case 19:
                this.navigator.goBack();
                return Unit.INSTANCE;
            case 20:
                this.navigator.goBack();
                return Unit.INSTANCE;
            case 21:
                this.navigator.goBack();
                return Unit.INSTANCE;
            case 22:
                this.navigator.navigateTo("categories");
                return Unit.INSTANCE;
            case 23:
                this.navigator.navigateTo("favorites");
                return Unit.INSTANCE;
            case 24:
                this.navigator.navigateTo("messages");
                return Unit.INSTANCE;
            case 25:
                this.navigator.navigateTo("promotions");
                return Unit.INSTANCE;
            case 26:
                this.navigator.navigateTo("messages");
                return Unit.INSTANCE;
            case 27:
                this.navigator.navigateTo("orders");
                return Unit.INSTANCE;
            case 28:
                this.navigator.goBack();
                return Unit.INSTANCE;
            // In NavigateAction an out-of-range index goes back. Here any index outside 0 to 28,
            // negatives included, navigates to checkout, so a wrong index opens checkout instead
            // of failing.
            default:
                this.navigator.navigateTo("checkout");
                return Unit.INSTANCE;
        }
    }
}
