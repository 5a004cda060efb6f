/*
 * Coroutine body that sets one Boolean MutableState to true and finishes without suspending.
 * create copies the captured state into a fresh instance for each start, and invoke runs that
 * instance at once.
 */
package app.checkout2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.MutableState;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.ResultKt;

public final class SetFlagCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState<Boolean> $sent;

    public SetFlagCoroutine(MutableState<Boolean> mutableState, Continuation continuation) {
        super(2, continuation);
        this.$sent = mutableState;
    }

    @Override
    public final Continuation create(Object obj, Continuation<?> continuation) {
        // A new instance per start keeps each run's continuation separate while sharing the same
        // state object.
        return new SetFlagCoroutine(this.$sent, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // Runs the body straight away with Unit as the resume value.
        return ((SetFlagCoroutine) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure, so the flag is set only on a
        // normal start.
        ResultKt.throwOnFailure(obj);
        this.$sent.setValue(Boolean.TRUE);
        return Unit.INSTANCE;
    }
}
