/*
 * Acts as a four-argument callback: it looks up an address in AddressBook by its text and
 * coordinates, makes the found entry's id the current selection, and then sets the searching flag
 * to false.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import ru.dorletro.market.data.AddressBook
import ru.dorletro.market.data.AddressSuggestion

// Looks up the picked address, selects it and closes the search.
internal class AddressSelectionHandler(
  private val isSearching: MutableState<Boolean?>,
  private val kind: Int
) : Function4<String, Double, Double, AddressSuggestion?, Unit> {

  override fun invoke(address: String, latitude: Double, longitude: Double, suggestion: AddressSuggestion?) {
    // Kind 0, kind 1 and any other value all run the same lookup, selection and close. A failed
    // lookup only skips pushSelection, so the search closes even when nothing matched.
    when (kind) {
      0 -> {
        val selected = AddressBook.findAddress(address, latitude, longitude)
        if (selected != null) {
          AddressBook.pushSelection(selected.id)
        }
        isSearching.value = false
      }
      1 -> {
        val selected = AddressBook.findAddress(address, latitude, longitude)
        if (selected != null) {
          AddressBook.pushSelection(selected.id)
        }
        isSearching.value = false
      }
      else -> {
        val selected = AddressBook.findAddress(address, latitude, longitude)
        if (selected != null) {
          AddressBook.pushSelection(selected.id)
        }
        isSearching.value = false
      }
    }
  }
}
