/*
 * Holds the suspended state of MarketApi.deleteOrderTemplate and re-enters that method when the
 * awaited result arrives.
 */
package app.checkout;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DeleteOrderTemplateContinuation extends ContinuationImpl {

   public Object result;
   public int label;
   public final MarketApi owner;

   public DeleteOrderTemplateContinuation(MarketApi var1, ContinuationImpl var2) {
      super(var2);
      this.owner = var1;
   }

   @Override
   public final Object invokeSuspend(Object obj) {
      this.result = obj;
      // The sign bit on label is the Kotlin coroutine marker telling the re-entered function it is
      // resuming.
      this.label = label | 0x80000000;
      return owner.deleteOrderTemplate(null, this);
   }
}
