/*
 * Loads a product's reviews and sets a flag that is true when the product's name appears in the
 * user's waiting reviews.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.MarketApi
import app.checkout.AppUtils as StaffUtils
import ru.dorletro.market.data.Product
import ru.dorletro.market.data.ReviewsPage

/**
 * Загружает отзывы о товаре и отмечает, есть ли товар среди отзывов,
 * которые ждут от пользователя.
 */
class ReviewStateLoader(
    private val product: Product,
    private val currentHolder: MutableState<ReviewsPage?>,
    private val hasReviewed: MutableState<Boolean>,
) {
    suspend fun load() {
        currentHolder.value = MarketApi.getReviews(product.name)
        // Without a token the waiting list is not requested and the flag is reset to false.
        // Reviews are loaded in both cases.
        if (StaffUtils.token != null) {
            val mine = MarketApi.getMyReviews().waiting
            hasReviewed.value = mine.any { it.productName == product.name }
        } else {
            hasReviewed.value = false
        }
    }
}
