/*
 * Click handler that writes a captured string into a MutableState and then starts a coroutine in a
 * captured scope. Variant 0 launches RunWithProgress and any other variant launches
 * ClearAndNotify, each built with the same string, callback and state. The coroutine starts with
 * an empty context and default start mode, so it runs on whatever dispatcher the scope supplies.
 */
package app.checkout2;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import androidx.compose.runtime.MutableState;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

public final class LaunchLambda implements Function0 {
   public final int variant;
   public final String value;
   public final CoroutineScope scope;
   public final MutableState state;
   public final Function0 callback;

   public LaunchLambda(String value, CoroutineScope scope, MutableState state, Function0 callback, int variant) {
      this.variant = variant;
      this.value = value;
      this.scope = scope;
      this.state = state;
      this.callback = callback;
   }

   @Override
   public final Object invoke() {
      switch (this.variant) {
         case 0: {
            String current = this.value;
            MutableState target = this.state;
            // The state is set synchronously before the launch, so readers see the new value even
            // before the coroutine's first step runs.
            target.setValue(current);
            RunWithProgress task = new RunWithProgress(current, this.callback, target, null);
            // The launched Job is not kept, so this handler offers no way to cancel or await the
            // task; it ends only with the scope.
            BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, task);
            return Unit.INSTANCE;
         }
         default: {
            String current = this.value;
            MutableState target = this.state;
            target.setValue(current);
            ClearAndNotify task = new ClearAndNotify(current, this.callback, target, null);
            BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, task);
            return Unit.INSTANCE;
         }
      }
   }
}
