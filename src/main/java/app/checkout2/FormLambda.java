/*
 * Replays ProfileScreens.profileContent with ten click actions captured at construction. invoke
 * passes the actions on in field order together with the Composer it receives and a mask from
 * updateChangedFlags. No state changes after construction, so one instance can be invoked any
 * number of times.
 */
package app.checkout2;

import functions.Function0;
import functions.Function2;
import core.Unit;
import runtime.Composer;
import runtime.ComposerUpdater;
import app.orders.ProfileScreens;

public final class FormLambda implements Function2 {
   public final Function0 firstAction;
   public final Function0 secondAction;
   public final Function0 thirdAction;
   public final Function0 fourthAction;
   public final Function0 fifthAction;
   public final Function0 sixthAction;
   public final Function0 seventhAction;
   public final Function0 eighthAction;
   public final Function0 ninthAction;
   public final Function0 tenthAction;

   public FormLambda(Function0 firstAction, Function0 secondAction, Function0 thirdAction, Function0 fourthAction, Function0 fifthAction, Function0 sixthAction, Function0 seventhAction, Function0 eighthAction, Function0 ninthAction, Function0 tenthAction, int changed) {
      this.firstAction = firstAction;
      this.secondAction = secondAction;
      this.thirdAction = thirdAction;
      this.fourthAction = fourthAction;
      this.fifthAction = fifthAction;
      this.sixthAction = sixthAction;
      this.seventhAction = seventhAction;
      this.eighthAction = eighthAction;
      this.ninthAction = ninthAction;
      this.tenthAction = tenthAction;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      // The mask comes from a fixed constant, not from the changed argument, so every invocation
      // hands profileContent the same flags.
      int flags = ComposerUpdater.updateChangedFlags(920350135);
      // All ten fields share the type Function0, so swapping two constructor arguments compiles
      // and silently moves an action to another slot of profileContent.
      ProfileScreens.profileContent(this.firstAction, this.secondAction, this.thirdAction, this.fourthAction, this.fifthAction, this.sixthAction, this.seventhAction, this.eighthAction, this.ninthAction, this.tenthAction, (Composer)composer, flags);
      return Unit.INSTANCE;
   }
}
