/*
 * Continuation for PagedProductLoader.loadPage. On resume it keeps the incoming result, sets the
 * top bit of label and calls loadPage again with 0 and this instance, so that method can pick its
 * work back up from the stored label and result.
 */
package app.checkout2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RetryContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final PagedProductLoader loader;

   public RetryContinuation(PagedProductLoader loader, Continuation continuation) {
      super(continuation);
      this.loader = loader;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Setting only the sign bit keeps the lower bits of label, which hold the step counter.
      this.label |= Integer.MIN_VALUE;
      return this.loader.loadPage(0, this);
   }
}
