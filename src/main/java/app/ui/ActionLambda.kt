/*
 * Bundles ten separate zero-argument actions in one function object. The integer variant, fixed at
 * construction, selects which branch of invoke runs, and the three untyped fields hold that
 * branch's captured values, which are cast back to the needed types on each call. Most branches
 * hand those values to other helpers and return their result or Unit; variant 6 returns true and
 * variant 3 may return null. No field is reassigned after construction, so the same instance can
 * be invoked repeatedly.
 */
package app.ui

import D0.J_2
import D0.j0_2

import E0.o1_2

import F.c0_2

import N.W_2

import P.H0_2
import P.I0_2
import P.M_2
import P.N_2
import P.S_2

import Q2.o4_2

import S.A0_2
import S.X_2
import S.Y_2

import a4.i0_2

import android.view.View

import java.util.NoSuchElementException

import x.p1_2

// Merged zero-argument lambda; [variant] selects which body runs.
class ActionLambda : kotlin.jvm.internal.Lambda<Any?>, () -> Any? {
    /**
     * Picks the branch in invoke: 0 to 9 each have their own branch, and any other value, such as
     * 10 or -1, falls into the else branch.
     */
    @JvmField val variant: Int
    /**
     * The three captured values have no fixed type, so a value of the wrong type for the chosen
     * variant fails with ClassCastException only when invoked, not at construction.
     */
    @JvmField val supervisorImpl: Any?
    @JvmField val createFilePortForward: Any?
    @JvmField val alphaUpThreshold: Any?

    constructor(owner: S.o_2, changes: T.a_2, reader: A0_2, table: X_2) : super(0) {
        // This constructor always selects variant 8, storing owner, changes and reader in the
        // three fields in that order.
        variant = 8
        supervisorImpl = owner
        this.createFilePortForward = changes
        this.alphaUpThreshold = reader
    }

    /**
     * The caller supplies the variant and the three values in field order: supervisorImpl,
     * createFilePortForward, alphaUpThreshold.
     */
    constructor(allowIo: Any?, bitmapRef: Any?, blits: Any?, variant: Int) : super(0) {
        this.variant = variant
        supervisorImpl = allowIo
        this.createFilePortForward = bitmapRef
        this.alphaUpThreshold = blits
    }

    override fun invoke(): Any? {
        when (variant) {
            0 -> {
                val value = (supervisorImpl as S.C_2).value as i_2
                val holder = createFilePortForward as D_2
                // Reads the current value from holder.d.f on every call, so j always receives the
                // value computed through c0_2 at invoke time.
                val value1 = holder.d.f.value as U3.d_2
                val content = c0_2(value1, value)
                val extra = alphaUpThreshold as c_2
                return j(holder, value, extra, content)
            }
            1 -> {
                val view: View = supervisorImpl as E0.a_2
                // Removes the attach-state listener from the view before removing listener from
                // the collection returned by o4_2.a(view).
                view.removeOnAttachStateChangeListener(createFilePortForward as E0.G_2)
                val listener = alphaUpThreshold as o1_2
                o4_2.a(view).a.remove(listener)
                return Unit
            }
            2 -> {
                val value = (supervisorImpl as Y_2).value as P3.g
                val value1 = (createFilePortForward as Y_2).value as P3.c_2
                // alphaUpThreshold is a function and is called on every invoke; its numeric result
                // is truncated to Int, so 3.9 becomes 3.
                val intValue = ((alphaUpThreshold as () -> Any?).invoke() as Number).toInt()
                return G.v_2(value, value1, intValue)
            }
            3 -> {
                val layoutNode = createFilePortForward as j0_2
                val coordinates = alphaUpThreshold as J_2
                val responder = supervisorImpl as H.h_2
                var result: k0.c_2? = null
                // When E0 returns null, the branch skips responder.r entirely and returns null.
                val rect = H.h_2.E0(responder, layoutNode, coordinates)
                if (rect != null) {
                    val node = responder.r
                    // Compares node.z with 0L through a1.l_2.a and reports the message below on a
                    // match.
                    if (a1.l_2.a(node.z, 0L)) {
                        A.a_2.c("Expected BringIntoViewRequester to not be used before parents are placed.")
                    }
                    // flips the sign bits of both packed float components
                    result = rect.g(node.I0(rect, node.z) xor -0x7fffffff80000000L)
                }
                return result
            }
            4 -> {
                val start = a4.y_2.DEFAULT
                val scrollState = alphaUpThreshold as W_2
                val state = createFilePortForward as Y_2
                // The block built from state and scrollState is passed to a4.z_2.r with flag 1,
                // and the branch returns Unit whatever that call yields.
                val block = J.o_2(state, scrollState, null)
                a4.z_2.r(supervisorImpl as a4.x_2, null, block, 1)
                return Unit
            }
            5 -> {
                val sheetState = supervisorImpl as H0_2
                // Only when sheetState.a.d accepts I0_2.Hidden is M_2 passed to a4.z_2.r; N_2,
                // holding onHidden, is then registered on the returned i0_2 through l.
                if (sheetState.a.d.invoke(I0_2.Hidden) as Boolean) {
                    val block = M_2(sheetState, null)
                    val job: i0_2 = a4.z_2.r(createFilePortForward as a4.x_2, null, block, 3)
                    val onHidden = alphaUpThreshold as () -> Any?
                    job.l(N_2(sheetState, onHidden, 0))
                }
                return Unit
            }
            6 -> {
                if ((supervisorImpl as H0_2).a.d.invoke(I0_2.Expanded) as Boolean) {
                    val sheetState = alphaUpThreshold as H0_2
                    val block = S_2(sheetState, null)
                    a4.z_2.r(createFilePortForward as a4.x_2, null, block, 3)
                }
                // Returns true whether or not the Expanded check passed.
                return true
            }
            7 -> {
                val initialValue = createFilePortForward as I0_2
                val confirmChange = alphaUpThreshold as P3.c_2
                val density = supervisorImpl as a1.c_2
                // Nothing is cached, so each invoke builds a new H0_2 from the density, initial
                // value and confirmChange.
                return H0_2(density, initialValue, confirmChange)
            }
            8 -> {
                val owner = supervisorImpl as S.o_2
                val writer = owner.L
                val changes = createFilePortForward as T.a_2
                val reader = alphaUpThreshold as A0_2
                val previousChanges = writer.b
                // Every field overwritten below is saved first and restored in a finally block, in
                // reverse order of setting, so writer.b, F, n, u and e regain their earlier values
                // however the inner block exits.
                try {
                    writer.b = changes
                    val savedReader = owner.F
                    val savedArray = owner.n
                    val savedExtra = owner.u
                    owner.n = null
                    owner.u = null
                    try {
                        owner.F = reader
                        val savedFlag = writer.e
                        try {
                            writer.e = false
                            throw NullPointerException()
                        } finally {
                            writer.e = savedFlag
                        }
                    } finally {
                        owner.F = savedReader
                        owner.n = savedArray
                        owner.u = savedExtra
                    }
                } finally {
                    writer.b = previousChanges
                }
            }
            9 -> {
                // The !! throws NullPointerException when b is null.
                val adapter = (supervisorImpl as q4.i_2).b!!
                val list = (createFilePortForward as q4.o_2).a()
                return adapter.b((alphaUpThreshold as q4.a_2).h.d, list)
            }
            else -> {
                val node = supervisorImpl as x.j
                val requests = node.v
                // Works from the end of requests. Each pass reads the last entry's rect and stops
                // when the vector is empty or when a non-null rect fails node.G0; otherwise it
                // removes that entry and resumes its continuation with Unit, so an entry with a
                // null rect is resumed as well. For example, with three entries where the last
                // passes and the second fails, one is resumed and two remain.
                while (true) {
                    val vector = requests.a
                    val size = vector.f
                    if (size == 0) {
                        break
                    }
                    if (size == 0) {
                        throw NoSuchElementException("MutableVector is empty.")
                    }
                    val rect = (vector.d[size - 1] as x.g).a.invoke() as k0.c_2?
                    if (if (rect == null) false else !node.G0(rect, node.z)) {
                        break
                    }
                    val queue = requests.a
                    (queue.l(queue.f - 1) as x.g).b.resumeWith(Result.success(Unit))
                }
                // x_3 is cleared only when F0 returns a rect that passes G0 against node.z.
                if (node.x_3) {
                    val rect = node.F0()
                    if (rect != null && node.G0(rect, node.z)) {
                        node.x_3 = false
                    }
                }
                // The offset is computed and stored in e only after the queue above has been
                // drained.
                val offset = x.j.E0(node, alphaUpThreshold as x.c_2)
                (createFilePortForward as p1_2).e = offset
                return Unit
            }
        }
    }
}
