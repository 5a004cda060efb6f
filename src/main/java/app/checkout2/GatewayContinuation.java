/*
 * Continuation for CatalogLoader.loadCatalogPage. On resume it stores the incoming result, sets
 * the top bit of label, and calls loadCatalogPage again with null and this instance, so that
 * method gets the result, label and saved strings back through one object.
 */
package app.checkout2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class GatewayContinuation extends ContinuationImpl {
   public String savedFirst;
   public String savedSecond;
   public Object result;
   public int label;
   public final CatalogLoader loader;

   public GatewayContinuation(CatalogLoader loader, Continuation continuation) {
      super(continuation);
      this.loader = loader;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Only the sign bit is set and the lower bits are kept, so the step counter held in label
      // survives the resume.
      this.label |= Integer.MIN_VALUE;
      return this.loader.loadCatalogPage(null, this);
   }
}
