/*
 * Recomposition callback that redraws MapPickerKt.MapPointsPicker with two doubles, a start
 * callback and a change callback, all captured at construction. The Composer arrives from the
 * Compose runtime through invoke. The change value is only checked to be an Integer, and the
 * changed flags come from a fixed constant.
 */
package app.checkout2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class RangeSelector implements Function2 {
    /**
     * Passed on unchanged; nothing here checks that minValue and maxValue are in order.
     */
    public final double minValue;
    public final double maxValue;
    public final Function0 onStart;
    public final Function1 onChange;

    public RangeSelector(double minValue, double maxValue, Function0 onStart, Function1 onChange, int mask) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.onStart = onStart;
        this.onChange = onChange;
    }

    @Override
    public final Object invoke(Object composer, Object changedValue) {
        Composer composer1 = (Composer)composer;
        ((Integer)changedValue).getClass();
        int changed = RecomposeScopeImplKt.updateChangedFlags(3457); Function0 onStart = this.onStart; Function1 onChange = this.onChange;MapPickerKt.MapPointsPicker(minValue, maxValue, onStart, onChange, composer1, changed); return Unit.INSTANCE;
    }
}
