/*
 * Defers a two-way choice: when invoked, it runs onTrue if the captured condition is true and
 * onFalse otherwise, then returns Unit. The condition sits in a final field, so the choice is
 * fixed at construction.
 */
package app.checkout2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConditionalRunner implements Function0 {
    public final int kind;
    public final boolean condition;
    public final Function0 onTrue;
    public final Function0 onFalse;

    public ConditionalRunner(boolean condition, Function0 onTrue, Function0 onFalse, int kind) {
        this.kind = kind;
        this.condition = condition;
        this.onTrue = onTrue;
        this.onFalse = onFalse;
    }

    @Override
    public final Object invoke() {
        // Both arms evaluate the same expression, so kind does not change the outcome.
        switch (kind) {
            case 0:
            (condition ? onTrue : onFalse).invoke(); return Unit.INSTANCE;
            default: (condition ? onTrue : onFalse).invoke(); return Unit.INSTANCE;
        }
    }
}
