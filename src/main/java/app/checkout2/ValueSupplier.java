package app.checkout2;

import java.util.List;

import app.orders.ClampKt;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;

/**
 * Lazily computes one of four derived values from the same source, selected by kind; callers must
 * cast the returned Object to what their kind produces.
 */
public final class ValueSupplier implements Function0 {
    public final int kind;
    public final E.x_2 source;

    public ValueSupplier(E.x_2 source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
            E.x_2 state = this.source;
            // Yields a fraction in [0, 1] only while the first counter is zero or less, e.g. 60 /
            // 120.0F gives 0.5F, and 300 gives 1.0F after clamping; otherwise it is fixed at 1.0F.
            return state.d.b.g() <= 0 ? ClampKt.clamp(state.d.c.g() / 120.0F, 0.0F, 1.0F) : 1.0F;
            }
            case 1:
            return this.source.g().o;
            case 2: {
            E.x_2 state = this.source;
            Integer integer = state.d.b.g();
            Integer integer1 = state.d.c.g();
            return new Pair(integer, integer1);
            }
            // Returns 0 when the list lookup yields null, so an empty list cannot cause a null
            // unboxing.
            default: E.p_2 item = (E.p_2)D3.n_2.C((List)this.source.g().l); return item != null ? item.a : 0;
        }
    }
}
