/*
 * Writes text into the target state, keeping only digits when mode is 0 and the text unchanged
 * otherwise.
 */
package app.checkout2

import androidx.compose.runtime.MutableState

class TextFilterLambda(
    private val targetState: MutableState<String>,
    private val mode: Int
) : (String) -> Unit {
    override fun invoke(text: String) {
        if (mode == 0) targetState.value = text.filter { it.isDigit() }
        else targetState.value = text
    }
}
