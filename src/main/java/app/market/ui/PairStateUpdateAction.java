/*
 * A callback over two captured states where the constructor index picks one update, and index 5 is
 * the only case that computes its value. Cases 0 and 1 clear the first state and select the Cart
 * or Profile tab. Case 2 selects Catalog and stores "categories", case 3 stores "pvz" and true,
 * and case 4 stores true and an empty list. Case 6 flips a boolean and blanks the text. Case 7 and
 * every other index clear the first state and blank the second.
 */
package app.market.ui;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import ru.dorletro.market.data.ReviewsPage;

public final class PairStateUpdateAction implements Function0 {
    public final int index;
    public final MutableState first;
    public final MutableState second;

    public PairStateUpdateAction(int i, MutableState mutableState, MutableState mutableState2) {
        this.index = i;
        this.first = mutableState;
        this.second = mutableState2;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                this.first.setValue(null);
                this.second.setValue(Tab.Cart);
                return Unit.INSTANCE;
            case 1:
                this.first.setValue(null);
                this.second.setValue(Tab.Profile);
                return Unit.INSTANCE;
            case 2:
                this.first.setValue(Tab.Catalog);
                this.second.setValue("categories");
                return Unit.INSTANCE;
            case 3:
                this.first.setValue("pvz");
                this.second.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 4:
                this.first.setValue(Boolean.TRUE);
                this.second.setValue(CollectionsKt.emptyList());
                return Unit.INSTANCE;
            case 5:
                // This case needs the first state to hold a non-null ReviewsPage and the second to
                // hold a Number, the count of reviews shown.
                ReviewsPage reviewsPage = (ReviewsPage) this.first.getValue();
                MutableState mutableState = this.second;
                int size = reviewsPage.getItems().size();
                // Example: 12 items with a count of 10 gives 15, while 12 items with a count of 15
                // goes back to 5.
                int intValue = ((Number) mutableState.getValue()).intValue();
                // Shows five more while more are left, otherwise falls back to five
                mutableState.setValue(Integer.valueOf(size > intValue ? intValue + 5 : 5));
                return Unit.INSTANCE;
            case 6:
                MutableState mutableState2 = this.first;
                // Negates the current value, so the first state must hold a non-null Boolean here.
                mutableState2.setValue(Boolean.valueOf(!((Boolean) mutableState2.getValue()).booleanValue()));
                this.second.setValue("");
                return Unit.INSTANCE;
            case 7:
                this.first.setValue(null);
                this.second.setValue("");
                return Unit.INSTANCE;
            default:
                this.first.setValue(null);
                this.second.setValue("");
                return Unit.INSTANCE;
        }
    }
}
