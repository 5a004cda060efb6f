/*
 * Comparator whose mode selects both the element type and the ordering. Modes 0 and 1 sort Product
 * objects by current price ascending or descending, mode 2 sorts numeric strings ascending, mode 3
 * sorts JSON orders by total descending, and any other mode sorts JSON objects by created_at
 * descending. Callers must pass elements that match the mode, since each branch casts them.
 */
package app.checkout2;

import java.util.Comparator;

import kotlin.text.StringsKt;
import kotlin.comparisons.ComparisonsKt;
import app.orders.OrdersScreen;
import kotlinx.serialization.json.JsonObject;
import ru.dorletro.market.data.Product;

public final class ProductComparator implements Comparator {
   public final int mode;

   public ProductComparator(int mode) {
      this.mode = mode;
   }

   @Override
   public final int compare(Object first, Object second) {
      switch (this.mode) {
         case 0:
            // Elements must be Product here; any other type throws ClassCastException.
            return ComparisonsKt.compareValues(((Product)first).getCurrentPrice(), ((Product)second).getCurrentPrice());
         case 1:
            // Same key as mode 0 with the arguments swapped, which gives descending price order.
            return ComparisonsKt.compareValues(((Product)second).getCurrentPrice(), ((Product)first).getCurrentPrice());
         case 2: {
            // Unparsable numbers sort last.
            Double parsedFirst = StringsKt.toDoubleOrNull(StringsKt.replace((String)first, ",", ".", false));
            // Commas become dots before parsing, so "1,5" reads as 1.5 and sorts before "2"; a
            // value like "abc" gets Double.MAX_VALUE.
            Double firstValue = parsedFirst != null ? parsedFirst : Double.MAX_VALUE;
            Double parsedSecond = StringsKt.toDoubleOrNull(StringsKt.replace((String)second, ",", ".", false));
            return ComparisonsKt.compareValues(firstValue, parsedSecond != null ? parsedSecond : Double.MAX_VALUE);
         }
         case 3: {
            // Unlike mode 2 there is no comma replacement, and a missing or unparsable total
            // counts as 0.0, so such orders sort after every positive total.
            Double parsedSecond = StringsKt.toDoubleOrNull(OrdersScreen.getStringField((JsonObject)second, "total"));
            Double secondTotal = parsedSecond != null ? parsedSecond : 0.0;
            Double parsedFirst = StringsKt.toDoubleOrNull(OrdersScreen.getStringField((JsonObject)first, "total"));
            // Second is compared before first, so a total of 300 comes ahead of 120.
            return ComparisonsKt.compareValues(secondTotal, parsedFirst != null ? parsedFirst : 0.0);
         }
         default:
            // created_at is compared as a plain string, newest first, so the order is
            // chronological only when every value shares one fixed-width format.
            return ComparisonsKt.compareValues(OrdersScreen.getStringField((JsonObject)second, "created_at"),
                    OrdersScreen.getStringField((JsonObject)first, "created_at"));
      }
   }
}
