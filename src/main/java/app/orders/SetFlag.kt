package app.orders

import androidx.compose.runtime.MutableState

/** Sets a screen's on/off state (loading, sending, unread). */
fun setFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/** [setFlag] in the extension form. */
@JvmName("setFlagOn")
fun MutableState<Boolean>.setFlag(value: Boolean) = setFlag(this, value)
