/*
 * Orders items by their position in a caller-supplied list of keys, so a sort follows a preferred
 * sequence. Kind 0 compares DeliveryOption objects by their id. Any other kind compares JSON
 * objects by their "status" string field. Items that get the same rank compare equal.
 */
package app.checkout2;

import java.util.Comparator;
import java.util.List;

import kotlin.comparisons.ComparisonsKt;
import app.orders.OrdersScreen;
import ru.dorletro.market.data.DeliveryOption;

public final class DeliveryOptionComparator implements Comparator {
    public final int kind;
    /**
     * The preferred sequence. Lookups use indexOf, so if a key appears more than once, only its
     * first position counts.
     */
    public final List order;

    public DeliveryOptionComparator(int kind, List order) {
        this.kind = kind;
        this.order = order;
    }

    @Override
    public final int compare(Object a, Object b) {
        // Values missing from the order list sort after all listed ones.
        switch (kind) {
            case 0: {
            DeliveryOption d1 = (DeliveryOption)a;
            List list = this.order;
            Integer i1 = list.indexOf(d1.getId());
            // indexOf returns -1 for an id that is not in the list; setting it to null lets the
            // next line use the list size instead.
            if (i1.intValue() < 0) i1 = null;
            Integer i2 = i1 != null ? i1.intValue() : list.size();
            DeliveryOption d2 = (DeliveryOption)b;
            Integer i3 = list.indexOf(d2.getId());
            if (i3.intValue() < 0) i3 = null;
            Integer i4 = i3 != null ? i3.intValue() : list.size();
            // Example: with order [a, b], ids b and c get ranks 1 and 2, so the b option sorts
            // first. An empty list gives every item rank 0, so all items compare equal.
            return ComparisonsKt.compareValues(i2, i4);
            }
            default: {
            kotlinx.serialization.json.JsonObject e1 = (kotlinx.serialization.json.JsonObject)a;
            List list = this.order;
            // The status is read through OrdersScreen.getStringField and looked up the same way as
            // the ids in kind 0.
            Integer i1 = list.indexOf(OrdersScreen.getStringField(e1, "status"));
            int v = i1.intValue();
            if (v < 0) i1 = null;
            Integer i2 = i1 != null ? i1.intValue() : list.size();
            Integer i3 = list.indexOf(OrdersScreen.getStringField((kotlinx.serialization.json.JsonObject)b, "status"));
            // Same fallback as above, written as a conditional: a negative index becomes null, and
            // null then becomes the list size.
            Integer i4 = i3.intValue() >= 0 ? i3 : null;
            Integer comp = i4 != null ? i4.intValue() : list.size();
            return ComparisonsKt.compareValues(i2, comp);
            }
        }
    }
}
