/*
 * Three shared handlers, built with kind 0, 1 and 2, do nothing when given a throwable, message
 * and coroutine context.
 */
package app.checkout

import kotlin.coroutines.CoroutineContext

class NoOpHandler(private val kind: Int) : (Throwable, String, CoroutineContext) -> Unit {
    override fun invoke(p1: Throwable, p2: String, p3: CoroutineContext) {
    }

    companion object {
        val NO_OP_0 = NoOpHandler(0)
        val NO_OP_1 = NoOpHandler(1)
        val NO_OP_2 = NoOpHandler(2)
    }
}
