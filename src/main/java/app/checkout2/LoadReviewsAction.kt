/*
 * Sets reviewsHolder from MarketApi.getMyReviews only while StaffUtils.token is non-null.
 * Otherwise the holder keeps its previous value.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.MarketApi
import app.checkout.AppUtils as StaffUtils
import ru.dorletro.market.data.MyReviews

// Загружает свои отзывы, только если есть токен.
internal suspend fun LoadReviewsAction(reviewsHolder: MutableState<MyReviews?>) {
    if (StaffUtils.token != null) {
        reviewsHolder.value = MarketApi.getMyReviews()
    }
}
