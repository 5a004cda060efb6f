/*
 * Replays CheckoutComposables.HomeScreen with three Function1 handlers and five Function0 actions
 * captured at construction. invoke passes them in field order, which mixes handlers and actions,
 * with the Composer it receives and a constant mask.
 */
package app.checkout2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.orders.CheckoutComposables;

public final class ScreenLambda implements Function2 {
   public final Function1 firstHandler;
   public final Function0 firstAction;
   public final Function1 secondHandler;
   public final Function0 secondAction;
   public final Function0 thirdAction;
   public final Function0 fourthAction;
   public final Function0 fifthAction;
   public final Function1 thirdHandler;

   public ScreenLambda(Function1 firstHandler, Function0 firstAction, Function1 secondHandler, Function0 secondAction, Function0 thirdAction, Function0 fourthAction, Function0 fifthAction, Function1 thirdHandler, int changed) {
      this.firstHandler = firstHandler;
      this.firstAction = firstAction;
      this.secondHandler = secondHandler;
      this.secondAction = secondAction;
      this.thirdAction = thirdAction;
      this.fourthAction = fourthAction;
      this.fifthAction = fifthAction;
      this.thirdHandler = thirdHandler;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      // Flags come from a fixed constant, not from the changed argument, so each invocation gets
      // the same mask.
      int flags = RecomposeScopeImplKt.updateChangedFlags(14380471);
      // The argument order must match HomeScreen's parameters exactly; same-typed neighbours such
      // as the Function0 actions can be swapped without a compile error.
      CheckoutComposables.HomeScreen(this.firstHandler, this.firstAction, this.secondHandler, this.secondAction, this.thirdAction, this.fourthAction, this.fifthAction, this.thirdHandler, (Composer)composer, flags);
      return Unit.INSTANCE;
   }
}
