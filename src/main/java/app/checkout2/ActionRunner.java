/*
 * Wraps a zero-argument Kotlin function so that invoking this object runs it once and returns
 * Unit. The kind tag picks a switch branch, but each of the eleven numbered cases and the default
 * do the same thing, so any int value, including a negative one, gives the same behaviour.
 */
package app.checkout2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActionRunner implements Function0 {
    /**
     * Branch selector fixed at construction; it only chooses which of the identical switch arms
     * runs.
     */
    public final int kind;
    public final Function0 action;

    public ActionRunner(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // The action's own return value is discarded, so callers always get Unit.INSTANCE, and an
        // exception thrown by action reaches the caller.
        switch (kind) {
            case 0:
            action.invoke(); return Unit.INSTANCE;
            case 1:
            action.invoke(); return Unit.INSTANCE;
            case 2:
            action.invoke(); return Unit.INSTANCE;
            case 3:
            action.invoke(); return Unit.INSTANCE;
            case 4:
            action.invoke(); return Unit.INSTANCE;
            case 5:
            action.invoke(); return Unit.INSTANCE;
            case 6:
            action.invoke(); return Unit.INSTANCE;
            case 7:
            action.invoke(); return Unit.INSTANCE;
            case 8:
            action.invoke(); return Unit.INSTANCE;
            case 9:
            action.invoke(); return Unit.INSTANCE;
            case 10:
            action.invoke(); return Unit.INSTANCE;
            default: action.invoke(); return Unit.INSTANCE;
        }
    }
}
