/*
 * Pointer input handler that, on each invocation, assembles a fresh set of drag callbacks from its
 * stored threshold, swipe callbacks, dragging state and offset state. It passes them, with the
 * pointer scope and continuation, to K0_2.b. The callbacks are a StateSetterLambda over the
 * dragging state, an OffsetDragHandler over the offset, the SwipeEndAction that resets the offset
 * and picks a swipe callback, and a ButtonActions over both states.
 */
package app.icons;

import S.Y_2;
import S.c0_2;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;

import app.checkout2.StateSetterLambda;

import app.market.ui.ButtonActions;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function0;

import x.B_2;
import x.E_2;
import x.K0_2;

public final class SwipeGestureHandler implements PointerInputEventHandler {
    public final Y_2 dragging;
    public final c0_2 offsetAnimatable;
    public final Function0 onSwipedLeft;
    public final Function0 onSwipedRight;
    public final float threshold;

    public SwipeGestureHandler(float threshold, Function0 onSwipedLeft, Function0 onSwipedRight, Y_2 dragging, c0_2 offsetAnimatable) {
        this.dragging = dragging;
        this.threshold = threshold;
        this.onSwipedLeft = onSwipedLeft;
        this.onSwipedRight = onSwipedRight;
        this.offsetAnimatable = offsetAnimatable;
    }

    @Override // androidx.compose.ui.input.pointer.PointerInputEventHandler
    public final Object invoke(PointerInputScope pointerInputScope, Continuation continuation) {
        StateSetterLambda stateSetterLambda = new StateSetterLambda(this.dragging, 29);
        SwipeEndAction swipeEndAction = new SwipeEndAction(this.threshold, this.onSwipedLeft, this.onSwipedRight, this.dragging, this.offsetAnimatable);
        Function0 onSwipedRight = this.onSwipedRight;
        Function0 onSwipedLeft = this.onSwipedLeft;
        float threshold = this.threshold;
        c0_2 offsetState = this.offsetAnimatable;
        float dragDefault = E_2.a;
        // The same dragging and offset objects go to several callbacks, so what one writes the
        // others read. OffsetDragHandler takes the right callback before the left, the reverse of
        // SwipeEndAction's order.
        Object result = K0_2.b(pointerInputScope, new B_2(stateSetterLambda, new OffsetDragHandler(onSwipedRight, onSwipedLeft, threshold, offsetState), swipeEndAction, new ButtonActions(this.dragging, 15, offsetState), null), continuation);
        // COROUTINE_SUSPENDED is passed through so the caller knows the call suspended; any other
        // result is replaced by Unit.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
