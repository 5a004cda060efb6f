/*
 * Forwards the action and the five states to ScrollHelper.refresh, but only while AppCounter's
 * counter is above zero.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.AppCounter
import kotlinx.coroutines.CoroutineScope

suspend fun RefreshOnStart(
    scope: CoroutineScope,
    action: suspend (CoroutineScope) -> Unit,
    loadingState: MutableState<Any?>,
    dataState: MutableState<Any?>,
    errorState: MutableState<Any?>,
    pageState: MutableState<Any?>,
    scrollState: MutableState<Any?>,
) {
    // Only refresh when the counter is positive.
    if (AppCounter.counter.intValue > 0) {
        // All five states share one type, so swapped arguments would still compile.
        ScrollHelper.refresh(action, loadingState, dataState, errorState, pageState, scrollState)
    }
}
