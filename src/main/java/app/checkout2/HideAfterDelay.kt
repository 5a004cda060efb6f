/*
 * When the flag is true on entry, waits two seconds, then sets it false.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun HideAfterDelay(
    mutableStateOfTrue: MutableState<Boolean>
) {
    if (mutableStateOfTrue.value) {
        delay(2000)
        mutableStateOfTrue.value = false
    }
}
