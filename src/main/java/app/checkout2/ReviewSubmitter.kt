/*
 * Sends a product review built from the rating and text states. The result is reported through the
 * callbacks or through errorState.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.MarketApi
import kotlinx.coroutines.CoroutineScope

class ReviewSubmitter(
    val productId: String,
    val onSuccess: () -> Unit,
    val onDone: () -> Unit,
    val ratingState: MutableState<Number>,
    val textState: MutableState<String>,
    val sendingState: MutableState<Boolean>,
    val errorState: MutableState<String>
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // The rating is truncated to Int, so 4.7 becomes 4; the text has surrounding whitespace
        // trimmed before sending.
        val rating = ratingState.value.toInt()
        val text = textState.value.trim()
        val success = MarketApi.postReview(productId, rating, text, "")
        // sendingState is reset once postReview returns, whatever the result.
        sendingState.value = false
        // On success onSuccess runs before onDone, and errorState is left unchanged.
        if (success) {
            onSuccess()
            onDone()
        } else {
            errorState.value = "Отзыв не ушёл. Оценить можно товар, который вы уже получили."
        }
    }
}
