/*
 * Coroutine body that records tab changes in a bounded history. When the current tab differs from
 * the last seen one, the previous tab is appended unless the change came from a restore. The
 * restoring flag is then cleared and the last seen tab updated, so each change is recorded once.
 */
package app.market.ui;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class RecordHistoryLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SnapshotStateList history;
    public final MutableState lastScreen;
    public final MutableState screenState;
    public final MutableState restoring;

    /**
     * Parameter order differs from field order; create passes the states back in this same
     * constructor order.
     */
    public RecordHistoryLambda(Continuation continuation, MutableState screenState, MutableState lastScreen, MutableState restoring, SnapshotStateList history) {
        super(2, continuation);
        this.history = history;
        this.screenState = screenState;
        this.lastScreen = lastScreen;
        this.restoring = restoring;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new RecordHistoryLambda(continuation, this.screenState, this.lastScreen, this.restoring, this.history);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Runs the body directly on a fresh instance. The body has no suspension points, so invoke
        // returns Unit once it finishes.
        RecordHistoryLambda lambda = (RecordHistoryLambda) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // Reference comparison works because both states hold Tab constants. Equal tabs mean no
        // change, so nothing is recorded.
        if (((Tab) this.screenState.getValue()) != ((Tab) this.lastScreen.getValue())) {
            // Screens reached by going back are not pushed again.
            if (!((Boolean) this.restoring.getValue()).booleanValue()) {
                SnapshotStateList history = this.history;
                history.add((Tab) this.lastScreen.getValue());
                // Caps the history at 12 entries by dropping the oldest. With 12 entries, adding a
                // 13th removes index 0 and leaves 12.
                if (history.size() > 12) {
                    history.remove(0);
                }
            }
            // The flag is cleared whether or not a push happened, so only the one change after a
            // restore is skipped.
            this.restoring.setValue(Boolean.FALSE);
            this.lastScreen.setValue((Tab) this.screenState.getValue());
        }
        return Unit.INSTANCE;
    }
}
