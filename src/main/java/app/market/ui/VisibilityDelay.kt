/*
 * Waits 900 ms in the calling coroutine, then sets visible to false.
 */
package app.market.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun VisibilityDelay(visible: MutableState<Boolean>) {
    delay(900)
    visible.value = false
}
