/*
 * Queues one request on the responder held by requester and suspends until that request's
 * continuation resumes. A ChildRectProvider built from the node, bounds and rectProvider supplies
 * the rectangle. The request pairs that provider with a continuation wrapping this lambda. The new
 * request is placed in the responder's list by comparing its rectangle with those already queued,
 * and H0 is called only when A_3 is false.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.scroll

import D0.J_2
import D0.j0_2
import Q2.e3_2
import a4.l_2
import k0.c_2
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

class BringIntoViewSuspendLambda(
    val requester: BringIntoViewResponderNode,
    val bounds: j0_2,
    val rectProvider: J_2,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return BringIntoViewSuspendLambda(requester, bounds, rectProvider, completion as Continuation<Any?>)
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as BringIntoViewSuspendLambda).invokeSuspend(Result.success(Unit))
    }

    var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspendedElvis = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                result.getOrThrow()
                val node = requester
                val responder = node.r
                val provider = ChildRectProvider(node, bounds, rectProvider)
                // The label becomes 1 before any suspension, so the later resume enters branch 1.
                label = 1
                val rect = provider.invoke()
                // Only queue a request when the rectangle is known and not fully visible yet
                if (rect != null && !responder.G0(rect, responder.z)) {
                    // The continuation wraps e3_2.d(this) and gets p() before the x.g request
                    // pairs it with the provider.
                    val continuation = l_2(1, e3_2.d(this))
                    continuation.p()
                    val request = x.g(provider, continuation)
                    val queue = responder.v
                    // The rectangle is read again after the continuation exists. If it is now
                    // null, the continuation resumes with Unit at once and nothing is queued.
                    val current = provider.invoke()
                    if (current == null) {
                        continuation.resumeWith(Result.success(Unit))
                    } else {
                        continuation.r(S0.j(queue, 18, request))
                        val requests = queue.a
                        var inserted = false
                        // Newest requests sit at the end; find where the new one fits
                        for (index in (0 until requests.f).reversed()) {
                            // The scan runs from the newest entry back. With three entries it
                            // checks index 2, then 1, then 0, and it skips any entry whose
                            // provider yields null.
                            val other = (requests.d[index] as x.g).a.invoke() as c_2? ?: continue
                            val intersection = current.c(other)
                            if (intersection == current) {
                                // When current.c(other) equals current, the new request goes right
                                // after that entry, and the scan stops.
                                requests.a(index + 1, request)
                                inserted = true
                                break
                            }
                            // When the result equals neither rectangle, matching entries are
                            // failed through b.x(cause), and the scan continues toward index 0.
                            if (intersection != other) {
                                val cause = CancellationException("bringIntoView call interrupted by a newer, non-overlapping call")
                                for (j in requests.f - 1..index) {
                                    (requests.d[j] as x.g).b.x(cause)
                                }
                            }
                        }
                        // If no entry took it, including when the list is empty, the request goes
                        // to the front.
                        if (!inserted) {
                            requests.a(0, request)
                        }
                        if (!responder.A_3) {
                            responder.H0()
                        }
                    }
                    // COROUTINE_SUSPENDED here means the caller waits for the request's
                    // continuation. Otherwise execution falls through to return Unit.
                    if (continuation.o() === suspendedElvis) {
                        return suspendedElvis
                    }
                }
            }

            1 -> {
                // A resume after suspension lands here, and a failed result is rethrown.
                result.getOrThrow()
            }

            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
        return Unit
    }
}
