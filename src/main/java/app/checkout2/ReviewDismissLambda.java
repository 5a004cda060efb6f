/*
 * Click handler for a waiting review, acting in one of three ways on a captured MutableState.
 * Variant 0 dismisses the review by product name and sets the state to TRUE. Variant 1 only stores
 * the review itself in the state. Any other variant dismisses the review and then loads the
 * "dismissed" string set from the "reviews" preferences into the state.
 */
package app.checkout2;

import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import android.content.Context;
import android.content.SharedPreferences;
import app.checkout.AppUtils;
import java.util.Collections;
import ru.dorletro.market.data.WaitingReview;

public final class ReviewDismissLambda implements Function0 {
   public final int variant;
   public final WaitingReview review;
   public final MutableState state;

   public ReviewDismissLambda(WaitingReview review, MutableState state, int variant) {
      this.variant = variant;
      this.review = review;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      switch (this.variant) {
         case 0:
            // Dismissal runs before the state flips, so anything observing the state runs after
            // dismissReview has returned.
            AppUtils.dismissReview(this.review.productName);
            this.state.setValue(Boolean.TRUE);
            return Unit.INSTANCE;
         case 1:
            // Stores a WaitingReview rather than a Boolean, so this variant needs a state that
            // holds review objects.
            this.state.setValue(this.review);
            return Unit.INSTANCE;
         default:
            AppUtils.dismissReview(this.review.productName);
            Context ctx = AppUtils.context;
            Set<String> dismissed = null;
            SharedPreferences preferences;
            if (ctx != null) {
               preferences = ctx.getSharedPreferences("reviews", 0);
            } else {
               preferences = null;
            }

            // The empty set is both the default given to getStringSet and the fallback when there
            // is no context or preferences.
            Set emptySet = Collections.emptySet();
            if (preferences != null) {
               dismissed = preferences.getStringSet("dismissed", emptySet);
            }

            // With a null context the state gets an empty set rather than null; otherwise it gets
            // the set as it stands after the dismissReview call.
            Set result = dismissed != null ? dismissed : emptySet;
            this.state.setValue(result);
            return Unit.INSTANCE;
      }
   }
}
