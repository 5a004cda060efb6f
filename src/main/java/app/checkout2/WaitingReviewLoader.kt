package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.MarketApi
import app.checkout.AppUtils as StaffUtils
import app.checkout.UnreadTracker
import ru.dorletro.market.data.WaitingReview

/**
 * Загружает первый отзыв в ожидании, который пользователь не скрыл,
 * и обновляет признак непрочитанного по счётчику.
 */
internal suspend fun waitingReviewLoader(reviewState: MutableState<WaitingReview?>) {
    // With no token the review is cleared and no request is made, so a signed-out user never sees
    // a stale prompt.
    val app = StaffUtils.token
    if (app == null) {
        reviewState.value = null
        return
    }
    val ctx = StaffUtils.context
    val skip = ctx?.getSharedPreferences("reviews", 0)
        ?.getStringSet("dismissed", emptySet()).orEmpty()
    // A failed request yields null, which clears the review rather than throwing; the unread flag
    // below is still updated.
    val myReviews = runCatching { MarketApi.getMyReviews() }.getOrNull()
    // Entries with a blank name or a name in the dismissed set are skipped; the first remaining
    // one is shown.
    reviewState.value = myReviews?.waiting
        ?.firstOrNull { !it.productName.isBlank() && it.productName !in skip }

    // Признак непрочитанного ставится, если счётчик больше нуля.
    MarketApi.getNotificationCounts()?.let { counts ->
        UnreadTracker.unreadFlow.value = counts.orders > 0
    }
}
