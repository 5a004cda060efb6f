package app.checkout2

import app.checkout.MarketApi
import androidx.compose.runtime.MutableState

class ListLoader(
    private val invoicesState: MutableState<List<UserRepository>>
) {
    /**
     * Replaces the whole list with the server result; a thrown error leaves the old list in place.
     */
    internal suspend operator fun invoke() {
        invoicesState.value = MarketApi.getInvoices()
    }
}
