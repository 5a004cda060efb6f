/*
 * Holds the suspended state of AppHelper.fetchConfigString and re-enters that method when the
 * awaited result arrives.
 */
package app.checkout;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchConfigStringContinuation extends ContinuationImpl {

   public Object result;
   public int label;
   public final AppHelper owner;

   public FetchConfigStringContinuation(AppHelper var1, ContinuationImpl var2) {
      super(var2);
      this.owner = var1;
   }

   @Override
   public final Object invokeSuspend(Object obj) {
      this.result = obj;
      this.label = label | 0x80000000;
      obj = owner.fetchConfigString(null, this);
      // A plain return value is boxed in kotlin.Result for the caller, while the
      // COROUTINE_SUSPENDED marker passes through unboxed so suspension stays detectable.
      return obj == CoroutineSingletons.COROUTINE_SUSPENDED ? obj : new Result(obj);
   }
}
