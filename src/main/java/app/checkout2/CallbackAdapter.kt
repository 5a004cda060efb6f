/*
 * Dispatches one callback object on its kind code. Kinds 0–15 use the argument as an index into a
 * captured list and pass that element to a captured function. Kinds 16–28 cast their captured
 * values and argument to fixed types for key handling, layer and draw setup, node creation, or
 * cleanup done under a lock. Kind 25 creates a new adapter of kind 24 for the child node it
 * builds, so the two run as a pair. Kind 23 builds a P.H0_2, the type kind 19 expects as its
 * owner.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.LayoutDirection
import java.util.concurrent.CancellationException

/**
 * Single-argument callback whose behaviour is chosen by [kind];
 * [owner] and [source] are the two values it captured.
 */
class CallbackAdapter(val owner: Any?, val kind: Int, val source: Any?) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        // A kind paired with values of other types fails at the cast. Any kind outside 0–28,
        // negatives included, falls through to the last branch.
        when (kind) {
            // toInt truncates the argument, so 2.9 reads element 2. An index outside the list
            // throws from get, and the function's result is returned unchanged.
            0 -> return (owner as (Any?) -> Any?)((source as List<Any?>)[(arg as Number).toInt()])
            1 -> return (owner as (Any?) -> Any?)((source as ArrayList<Any?>)[(arg as Number).toInt()])
            2 -> return (owner as (Any?) -> Any?)((source as List<Any?>)[(arg as Number).toInt()])
            3 -> return (owner as (Any?) -> Any?)((source as List<Any?>)[(arg as Number).toInt()])
            4 -> return (owner as (Any?) -> Any?)((source as ArrayList<Any?>)[(arg as Number).toInt()])
            5 -> return (owner as (Any?) -> Any?)((source as List<Any?>)[(arg as Number).toInt()])
            6 -> return (owner as (Any?) -> Any?)((source as ArrayList<Any?>)[(arg as Number).toInt()])
            7 -> return (owner as (Any?) -> Any?)((source as ArrayList<Any?>)[(arg as Number).toInt()])
            8 -> return (owner as (Any?) -> Any?)((source as List<Any?>)[(arg as Number).toInt()])
            9 -> return (owner as (Any?) -> Any?)((source as ArrayList<Any?>)[(arg as Number).toInt()])
            10 -> return (owner as (Any?) -> Any?)((source as ArrayList<Any?>)[(arg as Number).toInt()])
            11 -> return (owner as (Any?) -> Any?)((source as List<Any?>)[(arg as Number).toInt()])
            12 -> return (owner as (Any?) -> Any?)((source as List<Any?>)[(arg as Number).toInt()])
            13 -> return (owner as (Any?) -> Any?)((source as List<Any?>)[(arg as Number).toInt()])
            14 -> return (owner as (Any?) -> Any?)((source as ArrayList<Any?>)[(arg as Number).toInt()])
            15 -> return (owner as (Any?) -> Any?)((source as List<Any?>)[(arg as Number).toInt()])
            16 -> {
                val event = (arg as v0.b_2).a
                if ((owner as J.Z_2).a() != J.N_2.Selection ||
                    event.keyCode != 4 || v0.c_2.c(event) != 1
                ) {
                    // The event is handled only when the state is Selection, keyCode is 4 and
                    // v0.c_2.c returns 1. In every other case the method returns false and does
                    // nothing.
                    return false
                }
                (source as N.W_2).e(null)
                return true
            }
            17 -> {
                val event = (arg as v0.b_2).a
                val device = event.device
                // Any one of these five tests rejects the event before a focus move is tried.
                if (device == null || !device.supportsSource(513) || device.isVirtual ||
                    v0.c_2.c(event) != 2 || event.source == 257
                ) {
                    return false
                }
                val focusManager = owner as j0.i_2
                // Tests 19 to 23 in order, and the first match wins. Matches on 19 to 22 pass 5,
                // 6, 3 and 4 to e and return its result.
                return if (J.V_2.j(19, event)) {
                    (focusManager as j0.j).e(5)
                } else if (J.V_2.j(20, event)) {
                    (focusManager as j0.j).e(6)
                } else if (J.V_2.j(21, event)) {
                    (focusManager as j0.j).e(3)
                } else if (J.V_2.j(22, event)) {
                    (focusManager as j0.j).e(4)
                } else if (J.V_2.j(23, event)) {
                    // A match on 23 returns true even when there is no controller to call b on.
                    val keyboardController = (source as J.Z_2).c
                    if (keyboardController != null) {
                        (keyboardController as E0.E0_2).b()
                    }
                    true
                } else {
                    false
                }
            }
            18 -> return B.z0_2(owner as MutableState<*>, 7, source as z.j)
            19 -> {
                val layerScope = arg as l0.G_2
                val canvasSize = (owner as P.H0_2).a.j.g()
                val containerHeight = k0.e_2.b(layerScope.q)
                // All three layer updates are skipped when either size is NaN or the height is
                // zero, which also keeps the division below from dividing by zero. Example: 300
                // and 100 give (300 + 100) / 100 = 4, which is passed with 0.5 to l0.l_2.h.
                if (!(canvasSize.isNaN() || containerHeight.isNaN()) &&
                    containerHeight != 0f
                ) {
                    // The offset is read on each call, so f and g follow the current value of
                    // source.
                    val scrollOffset = ((source as u.c_2).d() as Number).toFloat()
                    layerScope.f(P.X_2.d(layerScope, scrollOffset))
                    layerScope.g(P.X_2.e(layerScope, scrollOffset))
                    layerScope.m(
                        l0.l_2.h(
                            0.5f,
                            (canvasSize + containerHeight) / containerHeight
                        )
                    )
                }
                return Unit
            }
            20 -> {
                val config = arg as L0.i_2
                L0.q_2.r.a(config, 1f)
                L0.s_2.d(config, owner as String)
                // The painter holds the source lambda and is stored on config under the key
                // L0.h_2.b.
                val painter = P.Q_2(1, source as () -> Any?)
                config.k(L0.h_2.b, L0.a_2(null, painter))
                return Unit
            }
            21 -> {
                val drawScope = arg as D0.M_2
                val labelSize = ((owner as E0.u_2).get() as k0.e_2).a
                val realWidth = k0.e_2.d(labelSize)
                // With a zero or negative width the block is skipped and the content is drawn by
                // drawScope.a() alone.
                if (realWidth > 0f) {
                    val leftPx = drawScope.M(P.k0_2.a)
                    val rightPx = drawScope.M((source as B.k0_2).a(drawScope.layoutDirection)) - leftPx
                    // Example: width 100, leftPx 4 and M of the padding 16 give rightPx 12 and
                    // realWidth 4*2 + 100 + 12 = 120. Left-to-right, the span is 12 to 120.
                    // Right-to-left on a 400-wide canvas, it is 280 to 388.
                    @Suppress("NAME_SHADOWING") val realWidth = leftPx * 2f + (realWidth + rightPx)
                    val canvasScope = drawScope.d
                    val adjustedLeft =
                        if (drawScope.layoutDirection == LayoutDirection.Rtl) {
                            k0.e_2.d(canvasScope.e()) - realWidth
                        } else {
                            // A negative rightPx is clamped to 0 here and in the right-to-left
                            // right edge.
                            if (rightPx < 0f) 0f else rightPx
                        }
                    val adjustedRight =
                        if (drawScope.layoutDirection == LayoutDirection.Rtl) {
                            k0.e_2.d(canvasScope.e()) - if (rightPx < 0f) 0f else rightPx
                        } else {
                            realWidth
                        }
                    // The vertical span is half the label height on each side of zero, so a height
                    // of 20 gives a top of -10 and a bottom of 10.
                    val containerExtra = k0.e_2.b(labelSize) / 2.0f
                    val idealTopOffset = containerExtra * -1f
                    val idealBottomOffset = containerExtra
                    val canvas = canvasScope.e
                    // The value from h() is kept for the call in finally, which runs even if
                    // drawing throws.
                    val savedLayer = canvas.h()
                    canvas.g().e()
                    try {
                        ((canvas.d as b2.d_2).e as n0.b_2).g().r(
                            adjustedLeft,
                            idealTopOffset,
                            adjustedRight,
                            idealBottomOffset,
                            0
                        )
                        drawScope.a()
                    } finally {
                        f0.a_2.r(canvas, savedLayer)
                    }
                } else {
                    drawScope.a()
                }
                return Unit
            }
            22 -> {
                val y0 = arg as B.y0_2
                // Each call stores a new node in owner.a.value in place of the previous one.
                val newTransformingDrawNode = B.B_2(source as B.a_2, y0)
                (owner as Q.z_2).a.value = newTransformingDrawNode
                return Unit
            }
            23 -> {
                val rawResult = arg as P.I0_2
                val onChanged = source as (Any?) -> Any?
                return P.H0_2(owner as a1.c_2, rawResult, onChanged)
            }
            24 -> {
                val drawScope = arg as n0.e_2
                val children = (source as P.N0_2).a()
                l0.l_2.l(drawScope, owner as l0.l_2, children)
                return Unit
            }
            25 -> {
                val cacheScope = arg as i0.c_2
                val size = cacheScope.d.e()
                val direction = cacheScope.d.layoutDirection
                // The child node is rebuilt from the current size and layout direction. Kind 24
                // later draws it with the children that source yields at draw time.
                val childNode = (owner as l0.J_2).c(size, direction, cacheScope)
                val childAdapter = CallbackAdapter(childNode, 24, source as P.N0_2)
                return cacheScope.a(D.s_2(29, childAdapter))
            }
            26 -> {
                val clock = owner as S.e_2
                val lock = clock.e
                val awaiter = source as S.d_2
                // Removal and the empty check run under one hold of the lock, so i is reset to 0
                // only when g was empty at that moment.
                synchronized(lock) {
                    clock.g.remove(awaiter)
                    if (clock.g.isEmpty()) {
                        clock.i.set(0)
                    }
                }
                return Unit
            }
            27 -> {
                val latch = owner as S.P_2
                val lock = latch.b
                val continuation = source as a4.l_2
                // Removing a continuation that is not in the list leaves the list unchanged.
                synchronized(lock) {
                    (latch.c as ArrayList<Any?>).remove(continuation)
                }
                return Unit
            }
            28 -> {
                var childE = arg as Throwable?
                val recomposer = owner as S.w0_2
                val lock = recomposer.b
                var closeCause = source as Throwable?
                synchronized(lock) {
                    // With no close cause the child error is ignored and d becomes null.
                    if (closeCause != null) {
                        if (childE != null) {
                            // A CancellationException from the child is dropped instead of being
                            // passed to r0_2.a with the close cause.
                            if (childE is CancellationException) {
                                childE = null
                            }
                            if (childE != null) {
                                com.google.crypto.tink.shaded.protobuf.r0_2.a(closeCause, childE)
                            }
                        }
                    } else {
                        closeCause = null
                    }
                    // d and the ShutDown state are written under the same hold of the lock.
                    recomposer.d = closeCause
                    recomposer.t.g(null, S.q0_2.ShutDown)
                }
                return Unit
            }
            else -> {
                (owner as S.u_2).y(arg)
                (source as r.K_2?)?.a(arg)
                // Source may be null here, and then only owner's y runs.
                return Unit
            }
        }
    }
}
