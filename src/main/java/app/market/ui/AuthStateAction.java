/*
 * A no-argument callback over three captured Compose states, where the index given at construction
 * picks the behaviour. Index 0 sets the third state to true when the first holds true, and
 * otherwise switches the second to the Profile tab. Index 1 reads the three states into a Triple
 * of two strings and a CategoryList. Any other index writes "reset" into the first state and
 * clears the other two to null.
 */
package app.market.ui;

import app.checkout2.CategoryList;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

import kotlin.Triple;
import kotlin.Unit;

public final class AuthStateAction implements Function0 {
    public final int index;
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState thirdState;

    public AuthStateAction(MutableState mutableState, MutableState mutableState2, MutableState mutableState3, int i) {
        this.index = i;
        this.firstState = mutableState;
        this.secondState = mutableState2;
        this.thirdState = mutableState3;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                // Index 0 needs the first state to hold a non-null Boolean, because a null makes
                // booleanValue throw.
                if (((Boolean) this.firstState.getValue()).booleanValue()) {
                    this.thirdState.setValue(Boolean.TRUE);
                } else {
                    this.secondState.setValue(Tab.Profile);
                }
                return Unit.INSTANCE;
            case 1:
                // Each cast throws ClassCastException if its state holds a value of another type.
                return new Triple((String) this.firstState.getValue(), (String) this.secondState.getValue(), (CategoryList) this.thirdState.getValue());
            default:
                this.firstState.setValue("reset");
                this.secondState.setValue(null);
                this.thirdState.setValue(null);
                return Unit.INSTANCE;
        }
    }
}
