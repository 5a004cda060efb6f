/*
 * A single-state callback whose constructor index picks one of 29 constant writes, and any other
 * index writes false. The values are Boolean true or false, the Home tab, the strings
 * "categories", "online", "invoice" and "cash", or null. The captured state must accept whatever
 * type its chosen index writes, because nothing checks this at construction.
 */
package app.market.ui;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

// Writes a fixed value into the captured state; the index selects which value.
public final class StateUpdateAction implements Function0 {
    /**
     * This is fixed at construction. Indices 0 to 28 each have their own case, and anything else,
     * negatives included, falls to the default.
     */
    public final int index;
    public final MutableState state;

    public StateUpdateAction(MutableState mutableState, int i) {
        this.index = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            // Many indices write the same value: for example 0, 3 and 6 all set true. The index
            // alone, not the value written, tells these cases apart.
            case 0:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 1:
                this.state.setValue(Tab.Home);
                return Unit.INSTANCE;
            case 2:
                this.state.setValue("categories");
                return Unit.INSTANCE;
            case 3:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 4:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 5:
                // Indices 5, 15 and 26 clear the state to null, so any reader of a state fed by
                // them must allow null.
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 6:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 7:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 8:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 9:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 10:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 11:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 12:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 13:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 14:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 15:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 16:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 17:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 18:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 19:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 20:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 21:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 22:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 23:
                // Indices 23, 24 and 25 each store a different string and 26 clears it, so a state
                // fed by these indices holds one of three strings or null.
                this.state.setValue("online");
                return Unit.INSTANCE;
            case 24:
                this.state.setValue("invoice");
                return Unit.INSTANCE;
            case 25:
                this.state.setValue("cash");
                return Unit.INSTANCE;
            case 26:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 27:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 28:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            default:
                // Any index of 29 or more, or any negative index, lands here and writes false, the
                // same as index 28.
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
        }
    }
}
