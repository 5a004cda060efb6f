/*
 * A two-step state machine on ContinuationImpl. The first resume starts block, passing receiver
 * and this object as its continuation. The second resume delivers block's eventual result as the
 * outcome.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.coroutine2

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Same as UninterceptedCoroutine, but bound to the given coroutine context
class InterceptedCoroutine(
    completion: Continuation<Any?>?,
    coroutineContext: CoroutineContext?,
    val block: Function2<Any?, Continuation<Any?>, Any?>,
    val receiver: Continuation<*>
) : ContinuationImpl(completion, coroutineContext) {

    var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Label 0 may return COROUTINE_SUSPENDED from block, and block then resumes this object
        // later, which lands in label 1. Any resume after that throws.
        when (label) {
            0 -> {
                label = 1
                result.getOrThrow()
                return block(receiver, this)
            }
            1 -> {
                label = 2
                return result.getOrThrow()
            }
            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }
}
