package app.checkout2;

import functions.Function2;
import core.Unit;
import runtime.Composer;
import runtime.ComposerUpdater;
import app.orders.OrdersScreen;
import ui.Modifier2;
import kotlinx.serialization.json.A_2;

/**
 * Variants 0 and 1 show the order list; 2 and above show the assignment list, all with the same
 * arguments.
 */
public final class JsonLambda implements Function2 {
   public final int variant;
   public final A_2 json;
   public final String title;
   public final Modifier2 modifier;

   /**
    * The changed argument is not stored; every branch uses the fixed flag value 1.
    */
   public JsonLambda(A_2 json, String title, Modifier2 modifier, int changed, int variant) {
      this.variant = variant;
      this.json = json;
      this.title = title;
      this.modifier = modifier;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      int flags;
      switch (this.variant) {
         case 0:
            flags = ComposerUpdater.updateChangedFlags(1);
            OrdersScreen.OrderList(this.json, this.title, this.modifier, (Composer)composer, flags);
            return Unit.INSTANCE;
         case 1:
            flags = ComposerUpdater.updateChangedFlags(1);
            OrdersScreen.OrderList(this.json, this.title, this.modifier, (Composer)composer, flags);
            return Unit.INSTANCE;
         // Variant 2 and any higher value render the assignment list.
         case 2:
            flags = ComposerUpdater.updateChangedFlags(1);
            OrdersScreen.assignmentList(this.json, this.title, this.modifier, (Composer)composer, flags);
            return Unit.INSTANCE;
         default:
            flags = ComposerUpdater.updateChangedFlags(1);
            OrdersScreen.assignmentList(this.json, this.title, this.modifier, (Composer)composer, flags);
            return Unit.INSTANCE;
      }
   }
}
