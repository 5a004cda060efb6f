/*
 * Kotlin suspend lambda with one Int argument that reports whether the argument is greater than
 * Threshold.value. invoke builds a fresh instance through create, which stores the argument in
 * count, and then runs invokeSuspend on it. The body never suspends, so the Boolean comes back
 * directly.
 */
package app.checkout2;

import app.orders.Threshold;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class CountAboveThreshold extends SuspendLambda implements Function2 {
    /**
     * Set by create before invokeSuspend reads it, so each call works on its own instance.
     */
    public int count;

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Arity 2 matches the (value, continuation) shape of Function2.
        CountAboveThreshold result = new CountAboveThreshold(2, completion);
        result.count = ((Number)value).intValue();
        return result;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        int it = ((Number)value).intValue();
        Continuation completion1 = (Continuation)completion;
        return ((CountAboveThreshold)create(Integer.valueOf(it), completion1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumed result carries a failure, before any comparison is made.
        ResultKt.throwOnFailure(result);
        // The comparison is strict: with Threshold.value 5, a count of 5 gives false and a count
        // of 6 gives true.
        return Boolean.valueOf(this.count > Threshold.value);
    }

    public CountAboveThreshold(int arity, Continuation completion) {
        super(arity, completion);
    }
}
