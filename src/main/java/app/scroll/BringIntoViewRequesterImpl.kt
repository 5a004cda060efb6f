/*
 * Holds registered requester nodes in requesters. For each of the first f entries, in order,
 * bringIntoView calls f3_2.a with a lambda returning rect. It waits for that call to resume before
 * moving to the next node.
 */
package app.scroll

import Q2.f3_2
import U.e_2
import k0.c_2
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class BringIntoViewRequesterImpl {

    val requesters = e_2(arrayOfNulls<BringIntoViewRequesterNode>(16))

    suspend fun bringIntoView(rect: c_2?) {
        val content = requesters.d
        val size = requesters.f
        for (index in 0 until size) {
            val node = content[index] as BringIntoViewRequesterNode
            // f3_2.a takes the continuation as its last argument
            suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                f3_2.a(node, { rect }, continuation)
            }
        }
    }
}
