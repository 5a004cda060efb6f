/*
 * Stores a chosen pickup index, first in the shared in-memory state and then in the "addresses"
 * preferences under "pickup_index".
 */
package app.checkout2;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import ru.dorletro.market.data.AddressBook;
import android.content.Context;
import android.content.SharedPreferences;

public final class PickupIndexSaver implements Function0 {
   public final int index;

   public PickupIndexSaver(int index) {
      this.index = index;
   }

   @Override
   public final Object invoke() {
      androidx.compose.runtime.MutableIntState pickupIndex = AddressBook.pickupIndex;
      int selected = this.index;
      // The in-memory state is updated first and unconditionally, so the UI reflects the choice
      // even when nothing gets saved.
      pickupIndex.setIntValue(selected);
      Context context = AddressBook.appContext;
      if (context != null) {
         // Mode 0 is Context.MODE_PRIVATE; each null check below only skips the save, it never
         // throws.
         SharedPreferences preferences = context.getSharedPreferences("addresses", 0);
         if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
               SharedPreferences.Editor updated = editor.putInt("pickup_index", selected);
               if (updated != null) {
                  // apply queues the write without blocking the caller, so a read right after may
                  // still see the old index.
                  updated.apply();
               }
            }
         }
      }

      return Unit.INSTANCE;
   }
}
