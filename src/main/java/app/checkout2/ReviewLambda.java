package app.checkout2;

import functions.Function0;
import functions.Function2;
import core.Unit;
import runtime.Composer;
import runtime.ComposerUpdater;
import app.orders.ProfileScreens;

/**
 * Renders a text button with the captured text, color and click handler.
 */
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
      // The changed argument is ignored; a fixed flag value is always passed.
      int flags = ComposerUpdater.updateChangedFlags(7);
      ProfileScreens.textButton(this.text, this.color, this.onClick, (Composer)composer, flags);
      return Unit.INSTANCE;
   }
}
