/*
 * Fetches loyalty data and stores it, keeping the previous value when the fetch returns null.
 */
package app.checkout2

import app.checkout.MarketApi
import ru.dorletro.market.data.Loyalty
import androidx.compose.runtime.MutableState

class LoyaltyLoader(private val loyalty: MutableState<Loyalty?>) {
    suspend operator fun invoke() {
        loyalty.value = MarketApi.fetchLoyalty() ?: return@invoke
    }
}
