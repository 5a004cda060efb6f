package app.orders

import androidx.compose.runtime.MutableState

/** Sets a yes/no state. */
fun setFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
