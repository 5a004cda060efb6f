package app.market.ui;

/**
 * Plain wrapper around one no-argument action; every index, listed or not, runs the same action
 * once and returns the unit value.
 */
public final class ActionWrapper implements P3.a_2 {
    public final int index;
    public final P3.a_2 action;

    public ActionWrapper(int i, P3.a_2 function0) {
        this.index = i;
        this.action = function0;
    }

    @Override
    public final Object invoke() {
        // The index only tells instances apart, so adding cases changes no behaviour.
        switch (this.index) {
            case 0:
                this.action.invoke();
                return C3.C_2.a;
            case 1:
                this.action.invoke();
                return C3.C_2.a;
            case 2:
                this.action.invoke();
                return C3.C_2.a;
            case 3:
                this.action.invoke();
                return C3.C_2.a;
            case 4:
                this.action.invoke();
                return C3.C_2.a;
            case 5:
                this.action.invoke();
                return C3.C_2.a;
            case 6:
                this.action.invoke();
                return C3.C_2.a;
            case 7:
                this.action.invoke();
                return C3.C_2.a;
            case 8:
                this.action.invoke();
                return C3.C_2.a;
            case 9:
                this.action.invoke();
                return C3.C_2.a;
            case 10:
                this.action.invoke();
                return C3.C_2.a;
            case 11:
                this.action.invoke();
                return C3.C_2.a;
            case 12:
                this.action.invoke();
                return C3.C_2.a;
            case 13:
                this.action.invoke();
                return C3.C_2.a;
            case 14:
                this.action.invoke();
                return C3.C_2.a;
            case 15:
                this.action.invoke();
                return C3.C_2.a;
            case 16:
                this.action.invoke();
                return C3.C_2.a;
            case 17:
                this.action.invoke();
                return C3.C_2.a;
            case 18:
                this.action.invoke();
                return C3.C_2.a;
            case 19:
                this.action.invoke();
                return C3.C_2.a;
            case 20:
                this.action.invoke();
                return C3.C_2.a;
            case 21:
                this.action.invoke();
                return C3.C_2.a;
            case 22:
                this.action.invoke();
                return C3.C_2.a;
            case 23:
                this.action.invoke();
                return C3.C_2.a;
            case 24:
                this.action.invoke();
                return C3.C_2.a;
            case 25:
                this.action.invoke();
                return C3.C_2.a;
            case 26:
                this.action.invoke();
                return C3.C_2.a;
            case 27:
                this.action.invoke();
                return C3.C_2.a;
            case 28:
                this.action.invoke();
                return C3.C_2.a;
            default:
                this.action.invoke();
                return C3.C_2.a;
        }
    }
}
