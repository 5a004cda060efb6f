/*
 * Keeps a back stack of string states in Compose snapshot state. navigateTo pushes the current
 * state before replacing it, goBack pops the last entry or sets null when the stack is empty, and
 * the other calls empty the stack.
 */
package app.market.ui

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class NavHistory(initialState: String?) {
    val history = SnapshotStateList<String>()
    val _currentState = mutableStateOf(initialState)

    val currentState: String?
        get() = _currentState.value

    fun navigateTo(name: String) {
        // Navigating to the current state does nothing, so the same state is never pushed twice in
        // a row.
        if (name == currentState) return
        currentState?.let { history.add(it) }
        setCurrentState(name)
    }

    fun goBack() {
        val previousTab = if (history.isEmpty()) null else history.removeAt(history.lastIndex)
        setCurrentState(previousTab)
    }

    fun clearHistory() {
        history.clear()
        setCurrentState(null)
    }

    // Opens the state with no history under it, so going back leaves it for the tabs.
    fun setRoot(name: String) {
        history.clear()
        setCurrentState(name)
    }

    fun setCurrentState(state: String?) {
        _currentState.value = state
    }
}
