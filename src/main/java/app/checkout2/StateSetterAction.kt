/*
 * Supplies a zero-argument callback that acts on one Compose state according to an action code
 * fixed at construction. The code chooses whether the state gets a constant, a toggle, a clear or
 * an increment, and StateCounter reads the numeric values for the counting codes.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout2.StateCounter as WarehouseUi

internal class StateSetterAction(
  state: MutableState<*>,
  private val action: Int
) : Function0<Unit> {
  /**
   * The state's real value type is never checked. Codes that read the value (12, 16, 17 to 19, 25,
   * 26 and the default) throw if it holds null or another type.
   */
  @Suppress("UNCHECKED_CAST")
  private val state = state as MutableState<Any?>

  override fun invoke() {
    when (action) {
      0 -> state.value = true
      1 -> state.value = null
      2 -> state.value = true
      3 -> state.value = true
      4 -> state.value = false
      5 -> state.value = true
      6 -> state.value = false
      7 -> state.value = true
      8 -> state.value = false
      9 -> state.value = true
      10 -> state.value = null
      11 -> state.value = null
      12 -> state.value = !(state.value as Boolean)
      13 -> state.value = false
      14 -> state.value = "call"
      15 -> state.value = null
      16 -> state.value = (state.value as Number).toInt() + 1
      // Any string other than documents, including the empty string, becomes documents. So
      // documents turns to empty, and empty turns to documents.
      17 -> state.value = if (state.value as String == "documents") "" else "documents"
      18 -> state.value = if (state.value as String == "business") "" else "business"
      19 -> state.value = if (state.value as String == "business") "" else "business"
      20 -> state.value = ""
      21 -> state.value = null
      22 -> state.value = "https://shop.example/privacy.html"
      23 -> state.value = "https://shop.example/terms.html"
      24 -> state.value = "https://shop.example/documents.html"
      25 -> state.value = WarehouseUi.readCount(state) + 1
      26 -> state.value = WarehouseUi.readCount(state) + 1
      27 -> state.value = true
      28 -> state.value = false
      else -> state.value = WarehouseUi.readCount(state) + 1
    }
  }
}

/** Reads the number a counting state holds, whatever its number type. */
internal object StateCounter {
  /**
   * Any Number type is accepted, and toInt drops any fraction. For example, a Float of 2.7 reads
   * as 2, so a counting code stores the Int 3.
   */
  fun readCount(state: MutableState<*>): Int = (state.value as Number).toInt()
}
