package app.orders

import androidx.compose.runtime.MutableState

/** Sets a yes/no state, e.g. a screen's busy flag. */
fun MutableState<Boolean>.setFlag(value: Boolean) {
    this.value = value
}
