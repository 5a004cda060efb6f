/*
 * Pointer input handler that starts one of three suspending pointer routines depending on the
 * index. The stored source and target objects are cast to the types each routine needs. A
 * suspended result is passed back as is so the coroutine can resume later; any other result is
 * replaced by C3.C_2.a.
 */
package app.market.ui;

import E0.l1_2;
import E0.q1_2;

import F.c0_2;

import J.k0_2;

import N.W_2;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import x.K0_2;
import x.n1_2;

public final class PointerHandler implements PointerInputEventHandler {
    public final int index;
    public final Object source;
    public final Object target;

    /**
     * Source and target are untyped here. A mismatch with the index only shows up as a
     * ClassCastException when invoke runs.
     */
    public PointerHandler(Object interactions, int i, Object state) {
        this.index = i;
        this.source = interactions;
        this.target = state;
    }

    @Override
    public final Object invoke(x0.t_2 pointerInputScope, G3.d_2 continuation) {
        switch (this.index) {
            case 0: {
                Object outcome = n1_2.c(pointerInputScope, new UiContentLambda((l1_2) this.source, 0, (j0.i_2) this.target), continuation);
                return outcome == H3.a_2.COROUTINE_SUSPENDED ? outcome : C3.C_2.a;
            }
            case 1: {
                Object outcome = a4.z_2.f(new J.J_2(pointerInputScope, (k0_2) this.source, (W_2) this.target, null), continuation);
                return outcome == H3.a_2.COROUTINE_SUSPENDED ? outcome : C3.C_2.a;
            }
            default: {
                // The default branch also requires the scope to be castable to x0.E_2, and it
                // wraps a value read from it before starting the routine.
                q1_2 nodeValue = D0.f_2.x((x0.E_2) pointerInputScope).D;
                c0_2 wrapped = new c0_2(nodeValue);
                Object outcome = K0_2.b(pointerInputScope, new N.u_2((u3.c_2) this.source, wrapped, (k0_2) this.target, null), continuation);
                return outcome == H3.a_2.COROUTINE_SUSPENDED ? outcome : C3.C_2.a;
            }
        }
    }
}
