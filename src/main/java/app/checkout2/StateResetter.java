/*
 * Zero-argument action that changes a single MutableState in a way chosen by kind. Kind 0 negates
 * a stored Boolean, kind 2 stores an empty string, kind 4 stores false and kind 5 stores true.
 * Kinds 1 and 3, and any value above 5 or below 0, clear the state to null.
 */
package app.checkout2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StateResetter implements Function0 {
    public final int kind;
    public final MutableState state;

    public StateResetter(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
            MutableState state = this.state;
            Object v = state.getValue();
            // The state must hold a non-null Boolean; otherwise the cast or the unboxing throws
            // before anything is written.
            state.setValue(!(Boolean)v);
            return Unit.INSTANCE;
            case 1:
            this.state.setValue(null);
            return Unit.INSTANCE;
            case 2:
            this.state.setValue("");
            return Unit.INSTANCE;
            case 3:
            this.state.setValue(null);
            return Unit.INSTANCE;
            case 4:
            this.state.setValue(Boolean.FALSE);
            return Unit.INSTANCE;
            case 5:
            this.state.setValue(Boolean.TRUE);
            return Unit.INSTANCE;
            default: this.state.setValue(null); return Unit.INSTANCE;
        }
    }
}
