/*
 * Replaces invoicesState with the fetched invoices, and a throw from the fetch leaves the state
 * unchanged.
 */
package app.checkout2

import app.checkout.MarketApi
import androidx.compose.runtime.MutableState
import ru.dorletro.market.data.Invoice

class ListLoader(
    private val invoicesState: MutableState<List<Invoice>>
) {
    internal suspend operator fun invoke() {
        invoicesState.value = MarketApi.getInvoices()
    }
}
