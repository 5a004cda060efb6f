/*
 * Handles single-argument selection events by writing to three captured states, with kind choosing
 * how each one is cast and updated. The branches cover tab taps with reselect and double-tap
 * detection, category picks that open the catalog list, pickup point choice, query submission and
 * code entry. The roles of first, second and third change with kind, so a caller must pass states
 * whose value types fit that branch's casts. Nothing checks this at construction.
 */
package app.market.ui

import app.checkout2.SettingsHolder
import androidx.compose.runtime.MutableState
import ru.dorletro.market.data.OzonPoint
import java.util.Locale

/** Selection callbacks over three states; [kind] selects which one runs. */
class SelectionHandler(
    val first: MutableState<*>,
    val second: MutableState<*>,
    val third: MutableState<*>,
    val kind: Int,
) : (Any) -> Any {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(a: Any): Any {
        when (kind) {
            0 -> {
                val tab = a as Tab
                // Identity comparison is enough for enum constants. Switching to Catalog also
                // resets second to the categories screen.
                if (tab !== (first as MutableState<Tab>).value) {
                    if (tab == Tab.Catalog) {
                        (second as MutableState<String>).value = "categories"
                    }
                    (first as MutableState<Tab>).value = tab
                } else {
                    // The current tab was tapped again; a tap within 500 ms of the last one is a double tap.
                    val now = System.currentTimeMillis()
                    // third is written only in this reselect branch, so the window is measured
                    // from the previous reselect and not from the tab switch. Taps at 1000 and
                    // 1400 ms differ by 400 and count as a double tap; taps at 1000 and 1600 do
                    // not.
                    val doubleTap = now - (third as MutableState<Long>).value < 500
                    // A double tap on Catalog away from categories returns there. Any other double
                    // tap bumps the double-tap counter, and a slow reselect bumps the reselect
                    // counter.
                    if (doubleTap && tab == Tab.Catalog && (second as MutableState<String>).value != "categories") {
                        (second as MutableState<String>).value = "categories"
                    } else if (doubleTap) {
                        SettingsHolder.doubleTapCount.intValue++
                    } else {
                        SettingsHolder.reselectCount.intValue++
                    }
                    (third as MutableState<Long>).value = now
                }
            }
            1 -> {
                val category = a as String
                (first as MutableState<String>).value = category
                (second as MutableState<String>).value = "list"
                (third as MutableState<Tab>).value = Tab.Catalog
            }
            2 -> {
                val point = a as OzonPoint
                val pickups = (first as MutableState<List<OzonPoint>>).value
                val selected = point.id
                // A point already in the list is only selected. An unknown point is first
                // prepended, so this path never adds a duplicate id. Either way, third is set to
                // false.
                if (pickups.any { it.id == selected }) {
                    (second as MutableState<String?>).value = selected
                    (third as MutableState<Boolean>).value = false
                } else {
                    (first as MutableState<List<OzonPoint>>).value =
                        listOf(point) + (first as MutableState<List<OzonPoint>>).value
                    (second as MutableState<String?>).value = selected
                    (third as MutableState<Boolean>).value = false
                }
            }
            3 -> {
                val query = a as String
                (first as MutableState<String>).value = query
                (second as MutableState<Boolean>).value = true
                (third as MutableState<Boolean>).value = false
            }
            else -> {
                // Locale.ROOT keeps the upper-casing independent of the device language. The
                // amount is reset to 0.0 and the string is cleared.
                val code = a as String
                (first as MutableState<String>).value = code.uppercase(Locale.ROOT)
                (second as MutableState<Double>).value = 0.0
                (third as MutableState<String>).value = ""
            }
        }
        return Unit
    }
}
