package app.checkout2;

import functions.Function2;
import core.Unit;
import runtime.Composer;
import runtime.ComposerUpdater;
import app.orders.OrdersScreen;
import ui.Modifier2;
import kotlinx.serialization.json.A_2;

/**
 * Both variants show the log list with identical arguments and flags.
 */
public final class JsonFlagLambda implements Function2 {
   public final int variant;
   public final A_2 json;
   public final boolean flag;
   public final String title;
   public final Modifier2 modifier;

   /**
    * The changed argument is not stored; invoke always uses a fixed flag value.
    */
   public JsonFlagLambda(A_2 json, boolean flag, String title, Modifier2 modifier, int changed, int variant) {
      this.variant = variant;
      this.json = json;
      this.flag = flag;
      this.title = title;
      this.modifier = modifier;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      int flags;
      switch (this.variant) {
         case 0:
            flags = ComposerUpdater.updateChangedFlags(49);
            OrdersScreen.LogList(this.json, this.flag, this.title, this.modifier, (Composer)composer, flags);
            return Unit.INSTANCE;
         // Any non-zero variant takes this branch.
         default:
            flags = ComposerUpdater.updateChangedFlags(49);
            OrdersScreen.LogList(this.json, this.flag, this.title, this.modifier, (Composer)composer, flags);
            return Unit.INSTANCE;
      }
   }
}
