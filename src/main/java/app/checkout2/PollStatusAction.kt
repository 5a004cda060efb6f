package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.PaymentStatusRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Опрашивает статус платежа каждые 2 секунды до значения succeeded или canceled
 * и записывает его в paymentStatus; останавливается, когда число попыток достигает maxAttempts.
 */
private suspend fun PollStatusAction(startAttempt: Int, maxAttempts: Int, paymentId: String,
                                     paymentStatus: MutableState<Any?>) {
  // If startAttempt is already at or above maxAttempts, there is still exactly one request,
  // because of the do-while.
  var attempt = startAttempt
  do {
    val status = withContext(Dispatchers.IO) { PaymentStatusRequest(paymentId) }
    // Only a final status is written, and intermediate values never reach paymentStatus.
    if (status == "succeeded" || status == "canceled") {
      paymentStatus.value = status
      return
    }
    delay(2000)
    // For example, with startAttempt 0 and maxAttempts 5 there are at most 5 requests, about 10 s
    // in total, and after that paymentStatus is left unchanged.
    attempt++
  } while (attempt < maxAttempts)
}
