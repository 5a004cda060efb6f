package app.checkout2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Publishes the time left until the given moment once per second
suspend fun CountdownCoroutine(
    delayMillis: Long?,
    mutableLongState: MutableState<Long>
) {
    // A null target means no countdown and leaves the state untouched.
    if (delayMillis == null) return
    while (true) {
        val remainingTime = delayMillis - System.currentTimeMillis()
        mutableLongState.value = remainingTime
        // The last published value is zero or negative, e.g. -400 when the target passed between
        // ticks.
        if (remainingTime <= 0) break
        delay(1000)
    }
}
