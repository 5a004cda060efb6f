package app.checkout2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.orders.MapPickerButton

/**
 * Under the chosen Ozon option: a way to pick the pickup point on the map; [pickerState] holds
 * true while the points map is open (checkout shows it).
 */
@Composable
fun PvzSlot(selectedOption: MutableState<String>, pickerState: MutableState<Any?>) {
    // Only the "pvz" option shows the button; a tap sets true, and the map is closed elsewhere.
    if (selectedOption.value == "pvz") MapPickerButton { pickerState.value = true }
}
