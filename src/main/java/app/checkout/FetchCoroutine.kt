package app.checkout

import kotlinx.coroutines.CoroutineScope
import ru.dorletro.market.data.AddressBook

// Any failure is caught and dropped with the discarded runCatching result.
internal fun fetchCoroutine(token: String): suspend CoroutineScope.() -> Unit = {
    runCatching {
        // The address list is copied with toList before the call so the request gets a fixed list.
        MarketApi.updateAddresses(AddressBook.addresses.toList(), token)
    }
}
