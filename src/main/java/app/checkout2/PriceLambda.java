/*
 * Replays ProfileScreens.verificationStatus with a text, two long colour values and a flag
 * captured at construction. invoke sets bit 0 of the saved changed mask, runs it through
 * updateChangedFlags and passes defaults on unchanged.
 */
package app.checkout2;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.orders.ProfileScreens;

public final class PriceLambda implements Function2 {
   public final String text;
   public final long firstColor;
   public final long secondColor;
   public final boolean flag;
   public final int changed;
   public final int defaults;

   public PriceLambda(String text, long firstColor, long secondColor, boolean flag, int changed, int defaults) {
      this.text = text;
      this.firstColor = firstColor;
      this.secondColor = secondColor;
      this.flag = flag;
      this.changed = changed;
      this.defaults = defaults;
   }

   @Override
   public final Object invoke(Object composer, Object changedArg) {
      // A stored changed of 6 becomes 7 before conversion; the stored field itself is left as is.
      int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
      ProfileScreens.verificationStatus(this.text, this.firstColor, this.secondColor, this.flag, (Composer)composer, flags, this.defaults);
      return Unit.INSTANCE;
   }
}
