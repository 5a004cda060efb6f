/*
 * Coroutine body that pulls the product catalog page by page through FileStorage.load and hands
 * everything collected to ProductCatalog.replaceProducts. Each page's JSON is decoded into a
 * CatalogPage and its items appended to one list. The body never returns COROUTINE_SUSPENDED, so
 * invoke runs the whole loop at once on the calling thread.
 */
package app.checkout;

import java.util.ArrayList;
import java.util.List;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.serialization.json.Json;

import ru.dorletro.market.data.CatalogPage;

public final class FetchCatalogCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

   public Object scope;

   public FetchCatalogCoroutine(int var1, Continuation var2) {
      super(var1, var2);
   }

   @Override
   public final Continuation create(Object var1, Continuation var2) {
      FetchCatalogCoroutine var3 = new FetchCatalogCoroutine(2, var2);
      var3.scope = var1;
      return var3;
   }

   public final Object invoke(Object var1, Object var2) {
      ((FetchCatalogCoroutine)this.create((CoroutineScope)var1, (Continuation)var2)).invokeSuspend(Unit.INSTANCE);
      return Unit.INSTANCE;
   }

   public final Object invokeSuspend(Object obj) {
      CoroutineSingletons var3 = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(obj);
      CoroutineScope var7 = (CoroutineScope)this.scope;
      ArrayList var6 = new ArrayList();

      int var2;
      // Pages 1 to 40 at 200 items cap a run at 8,000 items; with a total of 450, pages give 200,
      // 400, then 450 and the loop stops after page 3.
      for(var2 = 1; var2 < 41; ++var2) {
         obj = FileStorage.INSTANCE;
         String var8 = FileStorage.INSTANCE.load("/api/catalog?page=" + var2 + "&limit=200&fields=list");
         // A null load ends the loop but keeps pages already collected.
         if (var8 == null) {
            break;
         }

         Object var4;
         // Any Throwable from decoding becomes a Result.Failure and then null, so a bad page ends
         // the loop like a missing one instead of throwing.
         try {
            Json var9 = MarketApi.json;
            var9.getSerializersModule();
            var4 = (CatalogPage)var9.decodeFromString(CatalogPage.Companion.serializer(), var8);
         } catch (Throwable var10) {
            var4 = ResultKt.createFailure(var10);
         }

         if (var4 instanceof Result.Failure) {
            var4 = null;
         }

         obj = (CatalogPage)var4;
         if (obj == null) {
            break;
         }

         List var5 = ((CatalogPage)obj).getItems();
         var6.addAll(var5);
         if (var5.isEmpty()) {
            break;
         }

         // Compares against the total reported by the latest page.
         if (var6.size() >= ((CatalogPage)obj).getTotal()) {
            break;
         }
      }

      // An empty result leaves the current catalog as it is rather than clearing it.
      if (!var6.isEmpty()) {
         ProductCatalog.INSTANCE.replaceProducts(var6);
      }

      return Unit.INSTANCE;
   }


}
