/*
 * Refreshes the ticket list from a fetch that returns tickets paired with error text, where blank
 * text means success.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.SupportFetcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ItemsRefresher(
    private val itemsState: MutableState<List<SupportTicket>>,
    private val errorState: MutableState<String>
) {
    internal suspend operator fun invoke() {
        var result = withContext(Dispatchers.IO) { SupportFetcher.fetch() }
        val text = result.second
        // A failure keeps the old list, and a success resets errorState to an empty string.
        if (text.isBlank()) itemsState.value = result.first
        errorState.value = (if (text.isBlank()) "" else "Не удалось обновить: $text")
    }
}
