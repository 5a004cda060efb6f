/*
 * Replays one of two OrdersScreen list composables with a JsonObject, a title and a Modifier
 * captured at construction. Variants 0 and 1 render OrderList, variant 2 and any other value
 * render assignmentList; each call gets the Composer and a mask from updateChangedFlags.
 */
package app.checkout2;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.orders.OrdersScreen;
import androidx.compose.ui.Modifier;
import kotlinx.serialization.json.JsonObject;

public final class JsonLambda implements Function2 {
   public final int variant;
   public final JsonObject json;
   public final String title;
   public final Modifier modifier;

   public JsonLambda(JsonObject json, String title, Modifier modifier, int changed, int variant) {
      this.variant = variant;
      this.json = json;
      this.title = title;
      this.modifier = modifier;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      int flags;
      // The mask is the same constant in every branch, so only the choice of composable depends on
      // variant.
      switch (this.variant) {
         case 0:
            flags = RecomposeScopeImplKt.updateChangedFlags(1);
            OrdersScreen.OrderList(this.json, this.title, this.modifier, (Composer)composer, flags);
            return Unit.INSTANCE;
         case 1:
            flags = RecomposeScopeImplKt.updateChangedFlags(1);
            OrdersScreen.OrderList(this.json, this.title, this.modifier, (Composer)composer, flags);
            return Unit.INSTANCE;
         // Any variant of 2 or more, including negative values never seen by case 0 or 1, falls
         // into assignmentList through this case or default.
         case 2:
            flags = RecomposeScopeImplKt.updateChangedFlags(1);
            OrdersScreen.assignmentList(this.json, this.title, this.modifier, (Composer)composer, flags);
            return Unit.INSTANCE;
         default:
            flags = RecomposeScopeImplKt.updateChangedFlags(1);
            OrdersScreen.assignmentList(this.json, this.title, this.modifier, (Composer)composer, flags);
            return Unit.INSTANCE;
      }
   }
}
