/*
 * Adapts a one-argument callback to one of two actions fixed by kind: kind 0 resumes the held
 * coroutine continuation with a result event's trimmed text, and kind 1 stores a boolean into the
 * held switch state.
 */
package app.checkout;

import app.events.ResultEvent;
import app.orders.TextValue;
import app.ui.SwitchState;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CancellableContinuation;

public final class CallbackAdapter implements Function1 {
   public final int kind;
   public Object target;

   public CallbackAdapter(CancellableContinuation var1) {
      this.kind = 0;
      this.target = var1;
   }

   /**
    * Leaves target null, so calls do nothing until a SwitchState is assigned to target.
    */
   public CallbackAdapter() {
      this.kind = 1;
   }

   public final Object invoke(Object var1) {
      String var4;
      switch (this.kind) {
         case 0:
            ResultEvent var11 = (ResultEvent)var1;
            CancellableContinuation var9 = (CancellableContinuation)this.target;
            // A cancelled or already resumed continuation is skipped, so a late event cannot
            // resume it twice.
            if (var9.isActive()) {
               var4 = ((TextValue)var11.source.payload).text;
               if (var4 != null) {
                  // Only surrounding whitespace goes, e.g. "  A12 " resumes with "A12"; null text
                  // resumes with null.
                  var4 = StringsKt.trim(var4).toString();
               } else {
                  var4 = null;
               }

               var9.resumeWith(var4);
            }
            break;
         default:
            boolean var3 = (Boolean)var1;
            SwitchState var2 = (SwitchState)this.target;
            if (var2 != null) {
               var2.checked = var3;
            }
      }

      return Unit.INSTANCE;
   }
}
