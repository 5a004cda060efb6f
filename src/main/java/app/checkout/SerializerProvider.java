/*
 * Zero-argument factory whose result is chosen by kind at construction. Kinds 0–21 build kotlinx
 * serializers for lists or a map of the app's data types; 22 acts on the cart and returns Unit;
 * the rest give Unit, default colors, a new HTTP client, null, or an o_2 value. Kind alone decides
 * the result, so callers must pass the number matching the use.
 */
package app.checkout;

import app.network.HttpClient;
import app.network.HttpClientBuilder;
import app.theme.LocalAppColors;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LinkedHashMapSerializer;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.json.o_2;

import ru.dorletro.market.data.AddressSuggestion;
import ru.dorletro.market.data.Cart;
import ru.dorletro.market.data.CategoryMedia;
import ru.dorletro.market.data.DeliveryOption;
import ru.dorletro.market.data.Document;
import ru.dorletro.market.data.FavoriteRow;
import ru.dorletro.market.data.Invoice;
import ru.dorletro.market.data.LoyaltyTier;
import ru.dorletro.market.data.OzonPoint;
import ru.dorletro.market.data.Product;
import ru.dorletro.market.data.Promo;
import ru.dorletro.market.data.Review;
import ru.dorletro.market.data.WaitingReview;
import ru.dorletro.market.data.WarehouseItem;
import ru.dorletro.market.data.WarehouseOrder;

public final class SerializerProvider implements Function0 {
   /**
    * Kinds other than 0 to 28, negatives included, fall to the default branch.
    */
   public final int kind;

   public SerializerProvider(int var1) {
      this.kind = var1;
   }

   /**
    * Every call builds a new object for kinds 0–21 and 25, so callers that need one instance must
    * keep it.
    */
   public final Object invoke() {
      Object var1;
      switch (this.kind) {
         case 0:
            // ArrayListSerializer reads a JSON array into a List, decoding each element with the
            // given element serializer.
            var1 = new ArrayListSerializer(AddressSuggestion.$serializer.INSTANCE);
            break;
         case 1:
            var1 = new ArrayListSerializer(Product.$serializer.INSTANCE);
            break;
         case 2:
            var1 = new ArrayListSerializer(StringSerializer.INSTANCE);
            break;
         case 3:
            // Reads a JSON object with string keys into a map that keeps the keys in document
            // order, each value decoded as CategoryMedia.
            var1 = new LinkedHashMapSerializer(StringSerializer.INSTANCE, CategoryMedia.$serializer.INSTANCE);
            break;
         case 4:
            // Kinds 4 and 1 give the same serializer, as do 13, 14 and 2, 17 and 9, and 19 and 16.
            var1 = new ArrayListSerializer(Product.$serializer.INSTANCE);
            break;
         case 5:
            var1 = new ArrayListSerializer(DeliveryOption.$serializer.INSTANCE);
            break;
         case 6:
            var1 = new ArrayListSerializer(FavoriteRow.$serializer.INSTANCE);
            break;
         case 7:
            var1 = new ArrayListSerializer(Invoice.$serializer.INSTANCE);
            break;
         case 8:
            var1 = new ArrayListSerializer(LoyaltyTier.$serializer.INSTANCE);
            break;
         case 9:
            var1 = new ArrayListSerializer(Review.$serializer.INSTANCE);
            break;
         case 10:
            var1 = new ArrayListSerializer(WaitingReview.$serializer.INSTANCE);
            break;
         case 11:
            var1 = new ArrayListSerializer(OzonPoint.$serializer.INSTANCE);
            break;
         case 12:
            // Nested lists of strings, e.g. [["a","b"],["c"]].
            var1 = new ArrayListSerializer(new ArrayListSerializer(StringSerializer.INSTANCE));
            break;
         case 13:
            var1 = new ArrayListSerializer(StringSerializer.INSTANCE);
            break;
         case 14:
            var1 = new ArrayListSerializer(StringSerializer.INSTANCE);
            break;
         case 15:
            var1 = new ArrayListSerializer(Document.$serializer.INSTANCE);
            break;
         case 16:
            var1 = new ArrayListSerializer(Promo.$serializer.INSTANCE);
            break;
         case 17:
            var1 = new ArrayListSerializer(Review.$serializer.INSTANCE);
            break;
         case 18:
            // List of ints, e.g. [3, 7].
            var1 = new ArrayListSerializer(IntSerializer.INSTANCE);
            break;
         case 19:
            var1 = new ArrayListSerializer(Promo.$serializer.INSTANCE);
            break;
         case 20:
            var1 = new ArrayListSerializer(WarehouseItem.$serializer.INSTANCE);
            break;
         case 21:
            var1 = new ArrayListSerializer(WarehouseOrder.$serializer.INSTANCE);
            break;
         case 22:
            Cart var2 = Cart.instance;
            List var3 = Cart.items;
            // Runs CollectionsKt.p on the shared Cart.items with a kind 8 SwitchFunction1, then
            // calls Cart.save, so what is saved is the list after that step.
            SwitchFunction1 var4 = new SwitchFunction1(8);
            CollectionsKt.p(var3, var4);
            Cart.save();
            var1 = Unit.INSTANCE;
            break;
         case 23:
            var1 = Unit.INSTANCE;
            break;
         case 24:
            var1 = LocalAppColors.defaults;
            break;
         case 25:
            // Each call creates a separate client with its own builder.
            var1 = new HttpClient(new HttpClientBuilder());
            break;
         case 26:
            var1 = null;
            break;
         case 27:
            var1 = o_2.a();
            break;
         case 28:
            var1 = o_2.b();
            break;
         default:
            var1 = o_2.c();
      }

      return var1;
   }
}
