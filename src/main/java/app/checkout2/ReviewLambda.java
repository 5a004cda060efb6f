/*
 * Replays ProfileScreens.textButton with a text, a long colour value and a click action captured
 * at construction, using the Composer passed to invoke and a constant mask.
 */
package app.checkout2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.orders.ProfileScreens;

public final class ReviewLambda implements Function2 {
   public final String text;
   public final long color;
   public final Function0 onClick;

   public ReviewLambda(String text, long color, Function0 onClick, int changed) {
      this.text = text;
      this.color = color;
      this.onClick = onClick;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      // The mask comes from a constant, not from the changed argument or the constructor's changed
      // value, so every call gets the same flags.
      int flags = RecomposeScopeImplKt.updateChangedFlags(7);
      ProfileScreens.textButton(this.text, this.color, this.onClick, (Composer)composer, flags);
      return Unit.INSTANCE;
   }
}
