/*
 * Replays one of three screen composables with two actions captured at construction. Variant 0
 * renders ProfileScreen.profileScreen, variants 1 and 2 render WarehouseUiKt.WarehouseScreen, and
 * any other value renders TemplateScreens.templateScreen. Every branch passes the two actions in
 * the same order with the Composer and the same constant mask, and invoke always returns Unit.
 */
package app.checkout2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.orders.ProfileScreen;
import app.orders.TemplateScreens;
import app.orders.WarehouseUi;
import app.orders.WarehouseUiKt;

public final class NavigationLambda implements Function2 {
   public final int variant;
   public final Function0 firstAction;
   public final Function0 secondAction;

   public NavigationLambda(Function0 firstAction, Function0 secondAction, int changed, int variant) {
      this.variant = variant;
      this.firstAction = firstAction;
      this.secondAction = secondAction;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      int flags;
      // Branches break instead of returning, so all paths meet at the single return after the
      // switch.
      switch (this.variant) {
         case 0:
            flags = RecomposeScopeImplKt.updateChangedFlags(55);
            ProfileScreen.profileScreen(this.firstAction, this.secondAction, (Composer)composer, flags);
            break;
         case 1:
            flags = RecomposeScopeImplKt.updateChangedFlags(55);
            WarehouseUiKt.WarehouseScreen(this.firstAction, this.secondAction, (Composer)composer, flags);
            break;
         case 2:
            flags = RecomposeScopeImplKt.updateChangedFlags(55);
            WarehouseUiKt.WarehouseScreen(this.firstAction, this.secondAction, (Composer)composer, flags);
            break;
         default:
            flags = RecomposeScopeImplKt.updateChangedFlags(55);
            // Default catches every variant from 3 upward and any negative value.
            TemplateScreens.templateScreen(this.firstAction, this.secondAction, (Composer)composer, flags);
      }
      return Unit.INSTANCE;
   }
}
