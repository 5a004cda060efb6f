/*
 * Adapts a no-argument action to a Function0 whose result is always Unit. Invoking the wrapper
 * runs the stored action once and discards whatever it returned. The index is stored alongside the
 * action and selects a switch branch, but every branch, default included, makes the same call and
 * returns Unit.INSTANCE. Callers therefore get identical behaviour for any index value.
 */
package app.market.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActionWrapper implements Function0 {
    /**
     * Branch selector fixed at construction; any int is accepted, because values outside 0 to 28
     * fall to the default branch.
     */
    public final int index;
    /**
     * Wrapped callback. Its return value is never passed on, so a caller that needs it must hold
     * the action directly.
     */
    public final Function0 action;

    /**
     * The first argument becomes the branch index. A null action is only noticed when invoke is
     * called, as a NullPointerException.
     */
    public ActionWrapper(int i, Function0 function0) {
        this.index = i;
        this.action = function0;
    }

    @Override
    public final Object invoke() {
        // Example: index 3 and index 99 both reach a branch that calls action.invoke() and returns
        // Unit.INSTANCE.
        switch (this.index) {
            case 0:
                // An exception thrown by the action propagates out of invoke unchanged, and no
                // Unit is returned in that case.
                this.action.invoke();
                return Unit.INSTANCE;
            case 1:
                this.action.invoke();
                return Unit.INSTANCE;
            case 2:
                this.action.invoke();
                return Unit.INSTANCE;
            case 3:
                this.action.invoke();
                return Unit.INSTANCE;
            case 4:
                this.action.invoke();
                return Unit.INSTANCE;
            case 5:
                this.action.invoke();
                return Unit.INSTANCE;
            case 6:
                this.action.invoke();
                return Unit.INSTANCE;
            case 7:
                this.action.invoke();
                return Unit.INSTANCE;
            case 8:
                this.action.invoke();
                return Unit.INSTANCE;
            case 9:
                this.action.invoke();
                return Unit.INSTANCE;
            case 10:
                this.action.invoke();
                return Unit.INSTANCE;
            case 11:
                this.action.invoke();
                return Unit.INSTANCE;
            case 12:
                this.action.invoke();
                return Unit.INSTANCE;
            case 13:
                this.action.invoke();
                return Unit.INSTANCE;
            case 14:
                this.action.invoke();
                return Unit.INSTANCE;
            case 15:
                this.action.invoke();
                return Unit.INSTANCE;
            case 16:
                this.action.invoke();
                return Unit.INSTANCE;
            case 17:
                this.action.invoke();
                return Unit.INSTANCE;
            case 18:
                this.action.invoke();
                return Unit.INSTANCE;
            case 19:
                this.action.invoke();
                return Unit.INSTANCE;
            case 20:
                this.action.invoke();
                return Unit.INSTANCE;
            case 21:
                this.action.invoke();
                return Unit.INSTANCE;
            case 22:
                this.action.invoke();
                return Unit.INSTANCE;
            case 23:
                this.action.invoke();
                return Unit.INSTANCE;
            case 24:
                this.action.invoke();
                return Unit.INSTANCE;
            case 25:
                this.action.invoke();
                return Unit.INSTANCE;
            case 26:
                this.action.invoke();
                return Unit.INSTANCE;
            case 27:
                this.action.invoke();
                return Unit.INSTANCE;
            case 28:
                this.action.invoke();
                return Unit.INSTANCE;
            // Negative indexes and indexes above 28 land here and behave exactly like the numbered
            // cases.
            default:
                this.action.invoke();
                return Unit.INSTANCE;
        }
    }
}
