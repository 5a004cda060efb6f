/*
 * Built on RestrictedContinuationImpl, whose context is empty, so nothing can intercept or
 * dispatch its resumes. Block receives receiver and this object as its two arguments.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.coroutine2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

// Runs the block on the first resume and completes with its result on the second
class UninterceptedCoroutine(
    completion: Continuation<Any?>?,
    val receiver: Continuation<*>,
    val block: Function2<Any?, Continuation<Any?>, Any?>
) : RestrictedContinuationImpl(completion) {

    var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                label = 1
                // A failed start result is rethrown before block runs. The label is already 1, so
                // a later resume by a suspended block reaches the completion branch.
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
