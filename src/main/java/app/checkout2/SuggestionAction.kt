package app.checkout2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject

/**
 * A suggestion chip's click (SuggestionsContent): remembers the chosen text, clears the error line
 * and hands the text to the chat, which sends it. (SuggestionsContent disables the chip while busy.)
 */
class SuggestionAction(
    private val scope: CoroutineScope,
    busy: MutableState<Boolean>,
    private val option: String,
    private val onSelected: (CoroutineScope, String) -> Unit,
    private val chosen: MutableState<String?>,
    items: MutableState<List<JsonObject>>,
    filterType: MutableState<Int>,
    loading: MutableState<Boolean>,
    private val message: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        chosen.value = option
        // The error line is cleared before the text is handed on, so an error that onSelected sets
        // is not wiped.
        message.value = null
        onSelected(scope, option)
    }
}
