/*
 * Writes a chosen label into target when invoked; with kind 0 the label "Все" is stored as an
 * empty string.
 */
package app.checkout2

import androidx.compose.runtime.MutableState

class ValueSetter(
    private val selected: String,
    private val target: MutableState<String>,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> target.value = if (selected == "Все") "" else selected
            else -> target.value = selected
        }
    }
}
