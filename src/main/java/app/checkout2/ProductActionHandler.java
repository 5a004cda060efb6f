/*
 * Zero-argument action whose behaviour depends on kind, which is set by the constructor used. Kind
 * 0 passes a Product to a callback and then runs a follow-up action. Kinds 1 and 2 first call a()
 * on an optional E0.l1_2 value, cast to E0.E0_2, and then pass a Product or a String to the
 * callback. Kind 3 starts a ScreenLoadTask and any other kind a ProfileLoadTask, both through
 * a4.z_2.r with the callback as the first argument.
 */
package app.checkout2;

import androidx.compose.runtime.MutableState;
import app.checkout.OrderTemplate;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import ru.dorletro.market.data.Product;

public final class ProductActionHandler implements Function0 {
    public final int kind;
    public final Object target;
    public final Object callback;
    public final Object payload;

    /**
     * Kind 2: the nullable first value is stored in target and the String in payload, the reverse
     * of the kind 1 layout.
     */
    public ProductActionHandler(E0.l1_2 target, Function1 callback, String payload) {
        kind = 2;
        this.target = target;
        this.callback = callback;
        this.payload = payload;
    }

    /**
     * Kind 1: here the nullable value goes in payload and the Product in target.
     */
    public ProductActionHandler(E0.l1_2 payload, Function1 callback, Product target) {
        kind = 1;
        this.payload = payload;
        this.callback = callback;
        this.target = target;
    }

    /**
     * General form for kind 0, kind 3 and the default branch. The caller must pass objects whose
     * types match the casts made for the chosen kind.
     */
    public ProductActionHandler(Object callback, Object target, Object payload, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
            ((Function1)callback).invoke((Product)target);
            ((Function0)payload).invoke();
            return Unit.INSTANCE;
            case 1: {
            E0.l1_2 cls = (E0.l1_2)payload;
            // A null value is skipped, and the callback still runs.
            if (cls != null) ((E0.E0_2)cls).a();
            ((Function1)callback).invoke((Product)target);
            return Unit.INSTANCE;
            }
            case 2: {
            E0.l1_2 cls = (E0.l1_2)target;
            if (cls != null) ((E0.E0_2)cls).a();
            ((Function1)callback).invoke((String)payload);
            return Unit.INSTANCE;
            }
            case 3: {
            String state = (String)target;
            MutableState state1 = (MutableState)payload;
            // The task receives the target string and the state holder, and null fills its last
            // constructor parameter.
            ScreenLoadTask task = new ScreenLoadTask(state, state1, null);
            // The default branch uses the same call shape, with the callback cast to a4.x_2 and 3
            // as the last argument.
            a4.z_2.r((a4.x_2)callback, null, task, 3);
            return Unit.INSTANCE;
            }
            default: {
            MutableState state1 = (MutableState)payload;
            OrderTemplate src = (OrderTemplate)target;
            ProfileLoadTask task = new ProfileLoadTask(src, state1, null);
            a4.z_2.r((a4.x_2)callback, null, task, 3);
            return Unit.INSTANCE;
            }
        }
    }
}
