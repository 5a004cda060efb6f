/*
 * A node that, after g0 marks it attached, lets child bounds be mapped into its own coordinate
 * space. p0 builds a bounds lambda from this node, the child's layout coordinates and a bounds
 * supplier, then runs LaunchSuspendLambda through z_2.f. consumeScrollOffset returns null until
 * the node is ready. After that it shifts the supplied bounds by the offset that i reports between
 * this node's coordinates and the child's.
 */
package app.scroll;

import B0.t_2;

import C3.Unit;

import D.m_2;

import D0.J_2;
import D0.j0_2;
import D0.y_2;

import H3.CoroutineSingletons;

import I3.ContinuationImpl;

import a4.z_2;

import e0.o_2;

import x.j;

// Modifier node that moves child bounds by their position inside this node once it has been placed.
public final class NestedScrollNode extends o_2 implements I0.a_2, y_2 {
    public j scrollState;
    /**
     * Set by g0 and never cleared in this class, so once placed the node stays attached here.
     */
    public boolean attached;

    public static final k0.c_2 consumeScrollOffset(NestedScrollNode nestedScrollNode, j0_2 layoutResult, J_2 offsetLookup) {
        if (!nestedScrollNode.q || !nestedScrollNode.attached) {
            return null;
        }
        j0_2 nodeCoordinates = D0.f_2.w(nestedScrollNode);
        // A layout result whose L0().q is false is treated as absent, and the method returns null.
        if (!layoutResult.L0().q) {
            layoutResult = null;
        }
        if (layoutResult == null) {
            return null;
        }
        k0.c_2 bounds = (k0.c_2) offsetLookup.invoke();
        if (bounds == null) {
            return null;
        }
        k0.c_2 offsetBounds = nodeCoordinates.i(layoutResult, false);
        float f = offsetBounds.a;
        int leftBits = Float.floatToRawIntBits(f);
        // The mask keeps only 32 bits of the top value, so a negative top cannot spill into the
        // left half. For example, left 1.0f (bits 0x3F800000) and top 0.0f pack to
        // 0x3F80000000000000.
        int topBits = Float.floatToRawIntBits(offsetBounds.b);
        // Packs both float coordinates into a single long offset
        return bounds.g((topBits & 4294967295L) | (((long) leftBits) << 32));
    }

    @Override
    public final boolean t0() {
        return false;
    }

    @Override
    public final Object p0(j0_2 layoutResult, J_2 offsetLookup, ContinuationImpl continuation) {
        m_2 boundsLambda = new m_2(this, layoutResult, offsetLookup, 3);
        Object result = z_2.f(new LaunchSuspendLambda(this, layoutResult, offsetLookup, boundsLambda, null), continuation);
        // Passes the suspended marker up if z_2.f suspended, and otherwise reports Unit whatever
        // value it produced.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    @Override
    public final void g0(t_2 coordinates) {
        this.attached = true;
    }
}
