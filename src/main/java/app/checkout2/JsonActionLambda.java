/*
 * Replays KeyDispatchHelper.LeadsSection with a JSON value, a title, an action and a Modifier2
 * captured at construction. invoke passes these on with the Composer and a mask from
 * updateChangedFlags.
 */
package app.checkout2;

import functions.Function0;
import functions.Function2;
import core.Unit;
import runtime.Composer;
import runtime.ComposerUpdater;
import app.orders.KeyDispatchHelper;
import ui.Modifier2;
import kotlinx.serialization.json.A_2;

public final class JsonActionLambda implements Function2 {
   public final int variant;
   public final A_2 json;
   public final String title;
   public final Function0 action;
   public final Modifier2 modifier;

   /**
    * The changed argument is accepted but not stored; variant picks the branch in invoke.
    */
   public JsonActionLambda(A_2 json, String title, Function0 action, Modifier2 modifier, int changed, int variant) {
      this.variant = variant;
      this.json = json;
      this.title = title;
      this.action = action;
      this.modifier = modifier;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      // Variant 0 and every other value lead to the same LeadsSection call with the same mask, so
      // variant does not change what is rendered.
      switch (this.variant) {
         case 0: {
            int flags = ComposerUpdater.updateChangedFlags(385);
            KeyDispatchHelper.LeadsSection(this.json, this.title, this.action, this.modifier, (Composer)composer, flags);
            return Unit.INSTANCE;
         }
         default: {
            int flags = ComposerUpdater.updateChangedFlags(385);
            KeyDispatchHelper.LeadsSection(this.json, this.title, this.action, this.modifier, (Composer)composer, flags);
            return Unit.INSTANCE;
         }
      }
   }
}
