/*
 * Builds back-handling actions that read a Compose MutableState before deciding whether to call
 * $onBackClick. $r8$classId picks the branch, and both branches return Unit.
 */
package app.checkout2;

import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;

public final class ConditionalAction implements Function0 {
    public final int $r8$classId;
    public final Function0<Unit> $onBackClick;
    public final MutableState $showSearch;

    public ConditionalAction(Function0 function0, MutableState mutableState, int i) {
        this.$r8$classId = i;
        this.$onBackClick = function0;
        this.$showSearch = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.$r8$classId) {
            case 0:
                // A non-null String in the state is cleared to null and the callback is skipped.
                // So the first call with a value only clears it, and only a later call, made once
                // the value is null, runs $onBackClick.
                if ((String) this.$showSearch.getValue() != null) {
                    this.$showSearch.setValue(null);
                } else {
                    this.$onBackClick.invoke();
                }
                return Unit.INSTANCE;
            default:
                // Runs $onBackClick only while the Boolean state is false; when it is true the
                // call does nothing. A null value would throw while being unboxed.
                if (!(Boolean) this.$showSearch.getValue()) {
                    this.$onBackClick.invoke();
                }
                return Unit.INSTANCE;
        }
    }
}
