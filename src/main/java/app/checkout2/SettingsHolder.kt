package app.checkout2

import androidx.compose.runtime.mutableIntStateOf

/**
 * Taps on the tab that is already open (SelectionHandler counts them): a single tap asks the open
 * screen to scroll back to its top, a double tap to load again. Screens remember the value they
 * have seen and act when it moves.
 */
object SettingsHolder {
    val reselectCount = mutableIntStateOf(0)
    val doubleTapCount = mutableIntStateOf(0)

    // The home feed reads the two under these names.
    val scrollToTop get() = reselectCount
    /**
     * These return the same state objects, not copies, so either name sees every tap.
     */
    val refresh get() = doubleTapCount
}
