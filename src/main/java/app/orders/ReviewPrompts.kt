package app.orders

import androidx.compose.runtime.mutableStateOf
import app.checkout.AppUtils
import app.checkout2.waitingReviewLoader
import ru.dorletro.market.data.WaitingReview

/** The "rate the seller" prompt on Home: which received product waits for a review, and skipping one. */
object ReviewPrompts {
    // The first waiting review the customer has not skipped; null when signed out or on failure.
    suspend fun loadWaitingReview(): WaitingReview? = mutableStateOf<WaitingReview?>(null).also { waitingReviewLoader(it) }.value

    // Not asked about this product again.
    fun skip(review: WaitingReview) = AppUtils.dismissReview(review.productName)
}
