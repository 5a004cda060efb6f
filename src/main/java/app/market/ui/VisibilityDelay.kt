package app.market.ui

import S.MutableState
import a4.delay

/**
 * Waits 900 ms, then hides; cancelling the calling coroutine before then leaves the state visible.
 */
suspend fun VisibilityDelay(visible: MutableState<Boolean>) {
    delay(900)
    visible.value = false
}
