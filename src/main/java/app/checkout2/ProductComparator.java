package app.checkout2;

import java.util.Comparator;

import text.NumberParser;
import text.StringExt;
import app.orders.MathUtils;
import app.orders.OrdersScreen;
import kotlinx.serialization.json.A_2;
import ru.dorletro.market.data.Product;

/**
 * Mode 0 sorts products by price ascending, 1 descending, 2 numeric strings ascending, 3 JSON
 * totals descending, any other mode created_at descending.
 */
public final class ProductComparator implements Comparator {
   public final int mode;

   public ProductComparator(int mode) {
      this.mode = mode;
   }

   @Override
   public final int compare(Object first, Object second) {
      switch (this.mode) {
         case 0:
            return MathUtils.compareValues(((Product)first).getCurrentPrice(), ((Product)second).getCurrentPrice());
         case 1:
            return MathUtils.compareValues(((Product)second).getCurrentPrice(), ((Product)first).getCurrentPrice());
         case 2: {
            // Unparsable numbers sort last.
            Double parsedFirst = NumberParser.toDoubleOrNull(StringExt.replace((String)first, ",", "."));
            Double firstValue = parsedFirst != null ? parsedFirst : Double.MAX_VALUE;
            Double parsedSecond = NumberParser.toDoubleOrNull(StringExt.replace((String)second, ",", "."));
            return MathUtils.compareValues(firstValue, parsedSecond != null ? parsedSecond : Double.MAX_VALUE);
         }
         // Arguments are swapped to sort descending; a missing or unparsable total counts as 0 and
         // sorts last.
         case 3: {
            Double parsedSecond = NumberParser.toDoubleOrNull(OrdersScreen.getStringField((A_2)second, "total"));
            Double secondTotal = parsedSecond != null ? parsedSecond : 0.0;
            Double parsedFirst = NumberParser.toDoubleOrNull(OrdersScreen.getStringField((A_2)first, "total"));
            return MathUtils.compareValues(secondTotal, parsedFirst != null ? parsedFirst : 0.0);
         }
         // Timestamps compare as strings, newest first; this only orders correctly if the format
         // sorts lexically.
         default:
            return MathUtils.compareValues(OrdersScreen.getStringField((A_2)second, "created_at"),
                    OrdersScreen.getStringField((A_2)first, "created_at"));
      }
   }
}
