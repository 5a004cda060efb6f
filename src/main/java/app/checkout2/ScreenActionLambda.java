/*
 * Replays one of four dialog or card composables with a subject, an argument and two actions
 * captured at construction. Variant 0 renders AddressScreens.AddressDialog with a String and a
 * Function1, 1 renders UpdateComponents.UpdateDialog with two Strings, 2 renders
 * CheckoutComposables.WaitingReviewItem with a WaitingReview and a Function1, and any other value
 * renders TemplateScreens.PromoSourceCard. The fields are typed Object, so each branch casts them
 * and the variant must match the types given to the constructor.
 */
package app.checkout2;

import app.checkout.OrderTemplate;
import functions.Function0;
import functions.Function1;
import functions.Function2;
import core.Unit;
import runtime.Composer;
import runtime.ComposerUpdater;
import app.orders.AddressScreens;
import app.orders.CheckoutComposables;
import app.orders.TemplateScreens;
import app.orders.UpdateComponents;
import ru.dorletro.market.data.WaitingReview;

public final class ScreenActionLambda implements Function2 {
   public final int variant;
   public final Object subject;
   public final Function0 firstAction;
   public final Function0 secondAction;
   public final Object argument;

   /**
    * General constructor; the caller must pick variant and argument types that agree, since a
    * mismatch only shows up as a ClassCastException on invoke.
    */
   public ScreenActionLambda(Object subject, Object argument, Function0 firstAction, Function0 secondAction, int changed, int variant) {
      this.variant = variant;
      this.subject = subject;
      this.argument = argument;
      this.firstAction = firstAction;
      this.secondAction = secondAction;
   }

   /**
    * Typed constructor for the PromoSourceCard case; variant 3 is not a listed case and lands in
    * default.
    */
   public ScreenActionLambda(OrderTemplate subject, Function0 firstAction, Function0 secondAction, Function0 argument, int changed) {
      this.variant = 3;
      this.subject = subject;
      this.firstAction = firstAction;
      this.secondAction = secondAction;
      this.argument = argument;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      // Each branch uses its own constant mask, so the flags depend on variant only, never on the
      // changed argument.
      switch (this.variant) {
         case 0: {
            int flags = ComposerUpdater.updateChangedFlags(3505);
            AddressScreens.AddressDialog((String)this.subject, (Function1)this.argument, this.firstAction, this.secondAction, (Composer)composer, flags);
            return Unit.INSTANCE;
         }
         case 1: {
            int flags = ComposerUpdater.updateChangedFlags(3073);
            UpdateComponents.UpdateDialog((String)this.subject, (String)this.argument, this.firstAction, this.secondAction, (Composer)composer, flags);
            return Unit.INSTANCE;
         }
         case 2: {
            int flags = ComposerUpdater.updateChangedFlags(3073);
            CheckoutComposables.WaitingReviewItem((WaitingReview)this.subject, (Function1)this.argument, this.firstAction, this.secondAction, (Composer)composer, flags);
            return Unit.INSTANCE;
         }
         default: {
            int flags = ComposerUpdater.updateChangedFlags(1);
            // The order differs from other branches: the stored argument goes last, after both
            // actions, as a Function0.
            TemplateScreens.PromoSourceCard((OrderTemplate)this.subject, this.firstAction, this.secondAction, (Function0)this.argument, (Composer)composer, flags);
            return Unit.INSTANCE;
         }
      }
   }
}
