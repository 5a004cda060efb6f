/*
 * A suspend lambda with a CoroutineScope receiver that makes a single call to f3_2.a(requester,
 * block, this) and finishes with Unit. Invoke builds a fresh copy through create for each call, so
 * label starts at 0 on every run. If the call suspends, the later resume enters branch 1, which
 * only rethrows a failure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.scroll

import D.m_2
import Q2.f3_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

class BringIntoViewRequestLambda(
    val requester: BringIntoViewResponderNode,
    val block: m_2,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    var label = 0

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as BringIntoViewRequestLambda).invokeSuspend(Result.success(Unit))
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return BringIntoViewRequestLambda(requester, block, completion as Continuation<Any?>)
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                result.getOrThrow()
                // The label is set before the call, so that a resume arriving after suspension
                // goes to branch 1 instead of repeating the call.
                label = 1
                if (f3_2.a(requester, block, this) === suspended) {
                    return suspended
                }
            }

            1 -> {
                result.getOrThrow()
            }

            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
        return Unit
    }
}
