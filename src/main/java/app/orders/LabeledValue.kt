package app.orders

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.KeyboardType

/** A labelled text field that is always editable: the profile's field, as checkout's contacts use it. */
@Composable
fun LabeledValue(label: String, value: String, hint: String, keyboardType: KeyboardType = KeyboardType.Text, onValueChange: (String) -> Unit) =
    profileField(label, value, hint, keyboardType, true, onValueChange)
