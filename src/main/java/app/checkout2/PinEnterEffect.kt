/*
 * Runs code verification only in the "enter" stage and only once, raising loadingState while
 * verifyCode updates stage, error and success state.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import app.orders.setFlag
import app.orders.verifyCode

suspend fun PinEnterEffect(stage: MutableState<String>, submitting: MutableState<Boolean>, loadingState: MutableState<Boolean>, context: android.content.Context, onDone: () -> Unit, errorState: MutableState<String>, successState: MutableState<String>) {
    if (stage.value != "enter") return
    if (submitting.value) return
    // The flag is set before suspending, so a second call during verifyCode returns early, and
    // this function never clears it.
    submitting.value = true
    setFlag(loadingState, true)
    verifyCode(context, onDone, stage, errorState, successState)
    setFlag(loadingState, false)
}
