package app.market.ui;

import S.Y_2;

/**
 * Records the previous tab in a bounded history each time the selected tab changes.
 */
public final class RecordHistoryLambda extends I3.i_2 implements P3.e_2 {
    public final c0.s_2 history;
    public final Y_2 lastScreen;
    public final Y_2 screenState;
    public final Y_2 restoring;

    public RecordHistoryLambda(G3.d_2 continuation, Y_2 screenState, Y_2 lastScreen, Y_2 restoring, c0.s_2 history) {
        super(2, continuation);
        this.history = history;
        this.screenState = screenState;
        this.lastScreen = lastScreen;
        this.restoring = restoring;
    }

    @Override
    public final G3.d_2 create(Object value, G3.d_2 continuation) {
        return new RecordHistoryLambda(continuation, this.screenState, this.lastScreen, this.restoring, this.history);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        RecordHistoryLambda lambda = (RecordHistoryLambda) create((a4.x_2) scope, (G3.d_2) continuation);
        C3.C_2 unit = C3.C_2.a;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Unused; this body never suspends.
        H3.a_2 coroutineSingletons = H3.a_2.COROUTINE_SUSPENDED;
        Q2.p_2.c(result);
        // Runs only on an actual tab change, so repeated launches with the same tab add nothing.
        if (((Tab) this.screenState.getValue()) != ((Tab) this.lastScreen.getValue())) {
            // Screens reached by going back are not pushed again.
            if (!((Boolean) this.restoring.getValue()).booleanValue()) {
                c0.s_2 history = this.history;
                history.add((Tab) this.lastScreen.getValue());
                // Keeps at most 12 entries by dropping the oldest; for example, a thirteenth add
                // removes index 0.
                if (history.size() > 12) {
                    history.remove(0);
                }
            }
            // The restoring flag is cleared after one change, so only the tab reached by the next
            // back step is skipped.
            this.restoring.setValue(Boolean.FALSE);
            this.lastScreen.setValue((Tab) this.screenState.getValue());
        }
        return C3.C_2.a;
    }
}
