package app.checkout;

import java.util.function.BiFunction;

/**
 * Adapts the two-argument function {@link IntPlusFunctionKt#intPlus} to
 * {@link java.util.function.BiFunction}.
 */
public final class IntegerBiFunctionAdapter implements BiFunction {
    @Override
    public final Object apply(Object t, Object u) {
        // The cast fails at runtime if invoke returns anything other than an Integer.
        return (Integer) IntPlusFunctionKt.intPlus().invoke((Integer) t, (Integer) u);
    }
}
