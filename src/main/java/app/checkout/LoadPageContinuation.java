/*
 * Holds the suspended state of ProductCatalog.loadPage and re-enters that method when the awaited
 * result arrives.
 */
package app.checkout;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadPageContinuation extends ContinuationImpl {

   public Object result;
   public int label;
   public final ProductCatalog owner;

   public LoadPageContinuation(ProductCatalog var1, ContinuationImpl var2) {
      super(var2);
      this.owner = var1;
   }

   @Override
   public final Object invokeSuspend(Object obj) {
      this.result = obj;
      // The sign bit on label is the Kotlin coroutine marker telling the re-entered function it is
      // resuming.
      this.label = label | 0x80000000;
      return owner.loadPage(null, 0, this);
   }
}
