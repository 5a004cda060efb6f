/*
 * Writes the count of undismissed waiting reviews into target, and skips the API to write 0 when
 * disabled.
 */
package app.checkout2

import android.content.Context
import androidx.compose.runtime.MutableState
import app.checkout.MarketApi
import app.checkout.AppUtils as StaffUtils

class WaitingReviewCounter(
    private val onlyIfEnabled: Boolean,
    private val target: MutableState<Int>
) {
    internal suspend operator fun invoke() {
        // считаем отзывы, которые ждут оценки и не скрыты пользователем; при ошибке — 0.
        target.value = if (!onlyIfEnabled) 0 else runCatching {
            // With no app context or no stored set, nothing is excluded.
            val dismissed = StaffUtils.appContext
                ?.getSharedPreferences("reviews", Context.MODE_PRIVATE)
                ?.getStringSet("dismissed", emptySet()) ?: emptySet()
            // Matching is by product name, so three waiting reviews with one dismissed name give
            // 2.
            MarketApi.getMyReviews().waiting.count { it.productName !in dismissed }
        }.getOrDefault(0)
    }
}
