/*
 * Calls parseChatResponse with the refresh block and the five output states, then waits ten
 * seconds, and repeats. It stops only when its coroutine is cancelled or the call throws.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Повторяет обновление каждые 10 секунд, пока корутина не отменена.
internal suspend fun PollingRefreshLoop(
    dataRefresh: suspend CoroutineScope.() -> Unit,
    paymentStateOut: MutableState<*>,
    paymentMethodsOut: MutableState<*>,
    paymentConfigOut: MutableState<*>,
    locationGateOut: MutableState<*>,
    locationStagesOut: MutableState<*>,
) {
    while (true) {
        parseChatResponse(dataRefresh, paymentStateOut, paymentMethodsOut, paymentConfigOut,
            locationGateOut, locationStagesOut)
        delay(10000)
    }
}
