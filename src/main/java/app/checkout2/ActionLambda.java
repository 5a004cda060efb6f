/*
 * Replays one of two labeled-field composables with arguments captured when the object was built.
 * On invoke with a Composer, variant 0 calls ProfileScreen.profileField and any other variant
 * calls FlashcardComposables.renderLabeledField, and both get the same title, text, number, flag
 * and callback. The saved changed mask gets its lowest bit set and goes through
 * updateChangedFlags, while defaults is passed on as stored.
 */
package app.checkout2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.orders.FlashcardComposables;
import app.orders.ProfileScreen;
import androidx.compose.ui.Modifier;

public final class ActionLambda implements Function2 {
   public final int variant;
   public final String title;
   public final String text;
   // A String for variant 0, a Modifier2 otherwise.
   public final Object argument;
   public final int number;
   public final boolean flag;
   public final Function1 callback;
   /**
    * Bit mask kept from construction; invoke ORs in bit 0 before converting it, so the stored
    * value itself is never altered.
    */
   public final int changed;
   /**
    * Forwarded untouched as the last argument of either composable call.
    */
   public final int defaults;

   public ActionLambda(String title, String text, Object argument, int number, boolean flag, Function1 callback, int changed, int defaults, int variant) {
      this.variant = variant;
      this.title = title;
      this.text = text;
      this.argument = argument;
      this.number = number;
      this.flag = flag;
      this.callback = callback;
      this.changed = changed;
      this.defaults = defaults;
   }

   @Override
   public final Object invoke(Object composer, Object changedArg) {
      switch (this.variant) {
         case 0: {
            // Both branches build the mask the same way, for example a stored 4 becomes 5 before
            // updateChangedFlags runs.
            int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
            // argument is cast to String here, so a variant-0 object built with any other type
            // throws ClassCastException on invoke.
            ProfileScreen.profileField(this.title, this.text, (String)this.argument, this.number, this.flag, this.callback, (Composer)composer, flags, this.defaults);
            return Unit.INSTANCE;
         }
         default: {
            int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
            // argument is cast to androidx Modifier on this path, so it must hold a Modifier for
            // every variant other than 0.
            FlashcardComposables.renderLabeledField(this.title, this.text, (Modifier)this.argument, this.number, this.flag, this.callback, (Composer)composer, flags, this.defaults);
            return Unit.INSTANCE;
         }
      }
   }
}
