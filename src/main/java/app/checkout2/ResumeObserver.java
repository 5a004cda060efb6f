/*
 * Lifecycle observer that, on each ON_RESUME event, asks AppHelper again whether notifications are
 * available, stores the answer, and increments a counter. Every other event is ignored.
 */
package app.checkout2;

import android.content.Context;
import androidx.compose.runtime.MutableState;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import app.checkout.AppHelper;

public final class ResumeObserver implements LifecycleEventObserver {
    public final Context context;
    public final MutableState enabledState;
    public final MutableState counter;

    public ResumeObserver(Context context, MutableState enabledState, MutableState counter) {
        this.context = context;
        this.enabledState = enabledState;
        this.counter = counter;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            Context context = this.context;
            Boolean bool = AppHelper.notificationsAvailable(context);
            enabledState.setValue(bool);
            MutableState permsRefresh = this.counter;
            // Reads the current value as a Number and writes it back plus one, so the counter
            // changes on each resume even if availability stayed the same; for example, 3 becomes
            // 4. A value that is not a Number throws ClassCastException.
            permsRefresh.setValue(((Number)permsRefresh.getValue()).intValue() + 1);
        }
    }
}
