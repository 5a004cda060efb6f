/*
 * Click callback that either calls navigateTo with a fixed route or calls goBack on a NavHistory,
 * the choice being fixed by the index given at construction. It returns Unit so it can be used
 * wherever a no-argument Kotlin function is expected.
 */
package app.market.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NavigateAction implements Function0 {
    public final int index;
    public final NavHistory navigator;

    /**
     * Arguments come navigator first, then index, the reverse of the field order.
     */
    public NavigateAction(NavHistory navHistory, int i) {
        this.index = i;
        this.navigator = navHistory;
    }

    @Override
    public final Object invoke() {
        // Several indexes share a target: 0 and 10 both open templates, 3 and 11 both open orders,
        // and 4, 12, 13 and any unlisted value call goBack.
        switch (this.index) {
            case 0:
                this.navigator.navigateTo("templates");
                return Unit.INSTANCE;
            case 1:
                this.navigator.navigateTo("favorites");
                return Unit.INSTANCE;
            case 2:
                this.navigator.navigateTo("messages");
                return Unit.INSTANCE;
            case 3:
                this.navigator.navigateTo("orders");
                return Unit.INSTANCE;
            case 4:
                this.navigator.goBack();
                return Unit.INSTANCE;
            case 5:
                this.navigator.navigateTo("addresses");
                return Unit.INSTANCE;
            case 6:
                this.navigator.navigateTo("settings");
                return Unit.INSTANCE;
            case 7:
                this.navigator.navigateTo("profileEdit");
                return Unit.INSTANCE;
            case 8:
                this.navigator.navigateTo("staffLock");
                return Unit.INSTANCE;
            case 9:
                this.navigator.navigateTo("reviews");
                return Unit.INSTANCE;
            case 10:
                this.navigator.navigateTo("templates");
                return Unit.INSTANCE;
            case 11:
                this.navigator.navigateTo("orders");
                return Unit.INSTANCE;
            case 12:
                this.navigator.goBack();
                return Unit.INSTANCE;
            case 13:
                this.navigator.goBack();
                return Unit.INSTANCE;
            // Negative values and values above 13 also land here, so an out-of-range index goes
            // back rather than failing.
            default:
                this.navigator.goBack();
                return Unit.INSTANCE;
        }
    }
}
