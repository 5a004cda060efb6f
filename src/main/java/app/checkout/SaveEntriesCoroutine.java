/*
 * Coroutine body that replaces ProductCatalog's products with a list captured at construction; it
 * never suspends, so one invokeSuspend call finishes it.
 */
package app.checkout;

import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SaveEntriesCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

   public final List items;

   public SaveEntriesCoroutine(List var1, Continuation var2) {
      super(2, var2);
      this.items = var1;
   }

   public final Continuation create(Object var1, Continuation var2) {
      // Each start gets its own instance bound to the new continuation, sharing the same items
      // list.
      return new SaveEntriesCoroutine(this.items, var2);
   }

   /**
    * Runs the fresh instance directly and returns Unit, whatever invokeSuspend returns.
    */
   public final Object invoke(Object var1, Object var2) {
      ((SaveEntriesCoroutine)this.create((CoroutineScope)var1, (Continuation)var2)).invokeSuspend(Unit.INSTANCE);
      return Unit.INSTANCE;
   }

   public final Object invokeSuspend(Object obj) {
      CoroutineSingletons var2 = CoroutineSingletons.COROUTINE_SUSPENDED;
      // Rethrows if resumed with a failure, before the catalog is touched.
      ResultKt.throwOnFailure(obj);
      ProductCatalog.INSTANCE.replaceProducts(items);
      return Unit.INSTANCE;
   }
}
