/*
 * Submits an FAQ draft approval using the three text states' current values, then clears the busy
 * flag and calls onDone.
 */
package app.checkout2

import app.checkout.MarketApi

class SubmitFormCoroutine(
    private val code: String,
    private val onDone: () -> Unit,
    private val firstState: androidx.compose.runtime.MutableState<kotlin.String>,
    private val secondState: androidx.compose.runtime.MutableState<kotlin.String>,
    private val thirdState: androidx.compose.runtime.MutableState<kotlin.String>,
    private val busyState: androidx.compose.runtime.MutableState<kotlin.Boolean>,
) {
    suspend operator fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        // The states are read when invoke runs, and if approveFaqDraft throws, busyState stays
        // true and onDone is skipped.
        MarketApi.approveFaqDraft(code, firstState.value, secondState.value, thirdState.value); busyState.value = false; onDone()
    }
}
