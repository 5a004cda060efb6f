/*
 * Ends a drag: clears the dragging flag, snaps the shared offset back to 0, and picks a swipe
 * callback from the offset it held just before the reset.
 */
package app.icons;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SwipeEndAction implements Function0 {
    public final MutableState dragging;
    public final MutableFloatState offsetAnimatable;
    public final Function0 onSwipedLeft;
    public final Function0 onSwipedRight;
    public final float threshold;

    public SwipeEndAction(float threshold, Function0 onSwipedLeft, Function0 onSwipedRight, MutableState dragging, MutableFloatState offsetAnimatable) {
        this.threshold = threshold;
        this.onSwipedLeft = onSwipedLeft;
        this.onSwipedRight = onSwipedRight;
        this.dragging = dragging;
        this.offsetAnimatable = offsetAnimatable;
    }

    // Drag ended: reset the offset and fire the swipe callback once the threshold was passed.
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        this.dragging.setValue(Boolean.FALSE);
        MutableFloatState offsetState = this.offsetAnimatable;
        // The offset must be read before the reset below; reading it afterwards would always give
        // 0.
        float offset = offsetState.getFloatValue();
        offsetState.setFloatValue(0.0f);
        float threshold = this.threshold;
        // With threshold 80, an offset of -95 runs onSwipedLeft, 30 runs nothing, and 80 runs
        // onSwipedRight. A null callback is skipped. With threshold 0, an offset of exactly 0
        // passes both tests.
        if (offset <= -threshold && this.onSwipedLeft != null) {
            this.onSwipedLeft.invoke();
        }
        if (offset >= threshold && this.onSwipedRight != null) {
            this.onSwipedRight.invoke();
        }
        return Unit.INSTANCE;
    }
}
