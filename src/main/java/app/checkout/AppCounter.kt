package app.checkout

import androidx.compose.runtime.mutableIntStateOf

/** Grows with each push and each reply sent from a notification; screens reload on it. */
object AppCounter {
    val counter = mutableIntStateOf(0)

    /** The same counter, as the screens that reload on order news read it. */
    val version get() = counter
}
