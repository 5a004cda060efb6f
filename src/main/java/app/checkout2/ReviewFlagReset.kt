package app.checkout2

import android.content.Context
import androidx.compose.runtime.MutableState
import app.orders.verifyCode
import ru.dorletro.market.data.WaitingReview

/**
 * Вызывает [verifyCode], затем снимает флаг загрузки.
 */
private suspend fun reviewFlagReset(
    context: Context,
    callback: () -> Unit,
    lastReviewState: MutableState<String>,
    waitingState: MutableState<String>,
    flagState: MutableState<String>,
    loadingState: MutableState<Boolean>,
) {
    // The loading flag is cleared only after verifyCode returns; if it throws, the flag stays set.
    verifyCode(context, callback, lastReviewState, waitingState, flagState)
    loadingState.value = false
}
