package app.checkout2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.checkout.paymentStatus as PaymentStatusRequest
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

/** The order-done screen's poll, in the form it calls it. */
object PollStatusAction {
  /**
   * Polls the order's payment for the ten minutes an order waits for it and hands on the final
   * status (succeeded or canceled) once one comes; nothing while it is still open.
   */
  suspend fun run(orderCode: String, onStatus: (String) -> Unit) {
    val status = mutableStateOf<Any?>(null)
    PollStatusAction(0, 300, orderCode, status)
    (status.value as? String)?.let(onStatus)
  }
}
