/*
 * Replays SupportScreenKt.SupportScreen with six callbacks and one flag captured at construction.
 * invoke passes them in field order, the flag third, with the Composer it receives and a constant
 * mask.
 */
package app.checkout2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.orders.SupportScreenKt;

public final class ScreenContentLambda implements Function2 {
   public final Function0 firstCallback;
   public final Function0 secondCallback;
   public final boolean flag;
   public final Function0 thirdCallback;
   public final Function0 fourthCallback;
   public final Function0 fifthCallback;
   public final Function0 sixthCallback;

   public ScreenContentLambda(Function0 firstCallback, Function0 secondCallback, boolean flag, Function0 thirdCallback, Function0 fourthCallback, Function0 fifthCallback, Function0 sixthCallback, int changed) {
      this.firstCallback = firstCallback;
      this.secondCallback = secondCallback;
      this.flag = flag;
      this.thirdCallback = thirdCallback;
      this.fourthCallback = fourthCallback;
      this.fifthCallback = fifthCallback;
      this.sixthCallback = sixthCallback;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      // The constant mask is used on every call; the changed argument to invoke is ignored.
      int flags = RecomposeScopeImplKt.updateChangedFlags(1797175);
      // Five of the six callbacks share the type Function0, so reordering constructor arguments
      // compiles but sends actions to other parameters of SupportScreen.
      SupportScreenKt.SupportScreen(this.firstCallback, this.secondCallback, this.flag, this.thirdCallback, this.fourthCallback, this.fifthCallback, this.sixthCallback, (Composer)composer, flags);
      return Unit.INSTANCE;
   }
}
