/*
 * Pushes a copy of the address book's addresses and its selected id to the server.
 */
package app.checkout2

import app.checkout.MarketApi
import ru.dorletro.market.data.AddressBook

class TokenSync {
    internal suspend operator fun invoke() {
        val selectedId = AddressBook.selectedId.value
        MarketApi.updateAddresses(AddressBook.addresses.toList(), selectedId)
    }
}
