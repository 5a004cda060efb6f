package app.checkout

import androidx.compose.runtime.mutableIntStateOf

/** Grows each time the app comes back to the foreground. */
object ResumeCounter {
    val count = mutableIntStateOf(0)
}
