/*
 * Loads notification settings into a Compose state as a resumable coroutine state machine. invoke
 * builds a fresh copy through create and runs invokeSuspend. Step 0 checks the stored token and
 * calls MarketApi.getNotificationSettings. If the call finishes at once, the map is written
 * directly; otherwise the coroutine suspends and step 1 writes the resumed result. tempState
 * carries the target state across the suspension.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.MarketApi
import app.checkout.AppUtils as StaffUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

class ConfigLoader(
    private val configMap: MutableState<Map<*, *>>,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    private var tempState: MutableState<Map<*, *>>? = null
    /**
     * Only 0 and 1 are used. Resuming with any other value throws.
     */
    private var stepIndex = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return ConfigLoader(configMap, completion as Continuation<Any?>)
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineSuspended = COROUTINE_SUSPENDED
        when (this.stepIndex) {
            0 -> {
                val token = StaffUtils.token
                // With a null or blank token nothing is requested, and the state keeps its
                // previous map.
                if (token != null && !token.isBlank()) {
                    tempState = configMap
                    // This is set before the call starts, so a later resume lands in step 1
                    // instead of repeating the request.
                    stepIndex = 1
                    val response = suspend { MarketApi.getNotificationSettings() }.startCoroutineUninterceptedOrReturn(this as Continuation<Map<String, Boolean>>)
                    if (response === coroutineSuspended) {
                        return coroutineSuspended
                    }
                    tempState!!.value = response as Map<*, *>
                }
            }
            1 -> {
                // getOrThrow rethrows a failed request, so the state is left unchanged on error.
                tempState!!.value = result.getOrThrow() as Map<*, *>
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as ConfigLoader).invokeSuspend(Result.success(Unit))
    }
}
