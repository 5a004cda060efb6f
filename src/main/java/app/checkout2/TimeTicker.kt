/*
 * Stores the wall-clock milliseconds in timeState each second until cancelled.
 */
package app.checkout2

import androidx.compose.runtime.MutableState

suspend fun TimeTicker(timeState: MutableState<Long>) {
    while (true) {
        timeState.value = System.currentTimeMillis()
        kotlinx.coroutines.delay(1_000)
    }
}
