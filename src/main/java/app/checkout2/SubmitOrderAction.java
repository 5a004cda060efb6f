/*
 * Click handler for a two-step order form built on shared MutableState fields. A first click while
 * collapsed opens the form and clears the error. Later clicks check that the name is not blank and
 * that the phone has at least ten digits; if so they set sending, clear the error and launch
 * SubmitOrderTask in the captured scope with all states and the context, otherwise they set a
 * fixed error message.
 */
package app.checkout2;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import android.content.Context;
import androidx.compose.runtime.MutableState;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import kotlin.text.StringsKt;

public final class SubmitOrderAction implements Function0 {
   public final CoroutineScope scope;
   public final MutableState expanded;
   public final MutableState error;
   public final MutableState name;
   public final MutableState phone;
   public final MutableState sending;
   public final Context context;
   public final MutableState firstField;
   public final MutableState secondField;
   public final MutableState thirdField;

   public SubmitOrderAction(CoroutineScope scope, MutableState expanded, MutableState error, MutableState name, MutableState phone, MutableState sending, Context context, MutableState firstField, MutableState secondField, MutableState thirdField) {
      this.scope = scope;
      this.expanded = expanded;
      this.error = error;
      this.name = name;
      this.phone = phone;
      this.sending = sending;
      this.context = context;
      this.firstField = firstField;
      this.secondField = secondField;
      this.thirdField = thirdField;
   }

   @Override
   public final Object invoke() {
      // expanded must hold a non-null Boolean; the unboxing throws otherwise.
      boolean isExpanded = (Boolean)this.expanded.getValue();
      if (!isExpanded) {
         this.expanded.setValue(Boolean.TRUE);
         this.error.setValue("");
      } else if (!StringsKt.isBlank((String)this.name.getValue())) {
         String phoneValue = (String)this.phone.getValue();
         StringBuilder digits = new StringBuilder();
         int length = phoneValue.length();
         // Only digits are kept, so "+7 (912) 345-67-89" gives 79123456789, eleven digits, and
         // passes, while "123-45" gives five and fails.
         for (int index = 0; index < length; index++) {
            char ch = phoneValue.charAt(index);
            if (Character.isDigit(ch)) {
               digits.append(ch);
            }
         }
         // A phone number needs at least ten digits.
         if (digits.toString().length() >= 10) {
            // sending is set and the error cleared before the launch, so the UI updates before the
            // task's first step.
            this.sending.setValue(Boolean.TRUE);
            this.error.setValue("");
            SubmitOrderTask task = new SubmitOrderTask(this.context, this.name, this.firstField, this.phone, this.secondField, this.thirdField, this.sending, this.error, this.expanded, null);
            BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, task);
         } else {
            this.error.setValue("Заполните имя и телефон");
         }
      } else {
         // A blank name gets the same message as a short phone number, so the user is not told
         // which field failed.
         this.error.setValue("Заполните имя и телефон");
      }
      return Unit.INSTANCE;
   }
}
