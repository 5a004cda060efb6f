/*
 * Replays OrdersScreen.LogList with a JsonObject, a flag, a title and a Modifier captured at
 * construction. invoke hands them on with the Composer and a mask from updateChangedFlags.
 */
package app.checkout2;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.orders.OrdersScreen;
import androidx.compose.ui.Modifier;
import kotlinx.serialization.json.JsonObject;

public final class JsonFlagLambda implements Function2 {
   public final int variant;
   public final JsonObject json;
   public final boolean flag;
   public final String title;
   public final Modifier modifier;

   public JsonFlagLambda(JsonObject json, boolean flag, String title, Modifier modifier, int changed, int variant) {
      this.variant = variant;
      this.json = json;
      this.flag = flag;
      this.title = title;
      this.modifier = modifier;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      int flags;
      // Both branches call LogList with the same arguments and the same constant mask, so any
      // variant value renders the same thing.
      switch (this.variant) {
         case 0:
            flags = RecomposeScopeImplKt.updateChangedFlags(49);
            OrdersScreen.LogList(this.json, this.flag, this.title, this.modifier, (Composer)composer, flags);
            return Unit.INSTANCE;
         default:
            flags = RecomposeScopeImplKt.updateChangedFlags(49);
            OrdersScreen.LogList(this.json, this.flag, this.title, this.modifier, (Composer)composer, flags);
            return Unit.INSTANCE;
      }
   }
}
