/*
 * Handles one key on a six-digit PIN pad. "del" removes the last character, and other keys append
 * until the entry has six. A full entry is handled according to stage. Stage "new" stores the code
 * and moves to "repeat". Stage "repeat" compares the entry with the stored code and, on a match,
 * launches ProcessPinRepeat. Stages "old" and "email", and any other stage, each launch their own
 * processor with the entry. busy is set to true before each launch and is passed on to that
 * processor.
 */
package app.checkout2

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Нажатие клавиши на PIN-клавиатуре. */
class PinPadKeyHandler(
    val digit: String,
    val pinEntry: MutableState<String>,
    val errorText: MutableState<String>,
    val scope: CoroutineScope,
    val busy: MutableState<Boolean>,
    val stage: MutableState<String>,
    val savedPin: MutableState<String>,
    val onComplete: () -> Unit,
    val contact: MutableState<String>,
    val context: Context,
    val emailField: MutableState<Boolean>
) : Function0<Unit> {
    override operator fun invoke() {
        if (digit == "del") {
            if (pinEntry.value.isNotEmpty()) {
                pinEntry.value =
                    pinEntry.value.substring(
                        0,
                        (pinEntry.value.length - 1).coerceAtLeast(0)
                    )
            }
            return
        }
        // Keys after the sixth are ignored.
        if (pinEntry.value.length >= 6) return
        pinEntry.value += digit
        // Any added key clears the previous error.
        errorText.value = ""
        if (pinEntry.value.length != 6) return
        val completed = pinEntry.value
        // While busy, the full entry stays in pinEntry, so later keys stop at the length check
        // above and nothing is sent twice.
        if (busy.value) return
        when (stage.value) {
            "new" -> {
                if (completed.length != 6) {
                    errorText.value = "Нужно ровно шесть цифр"
                    pinEntry.value = ""
                    return
                }
                savedPin.value = completed
                stage.value = "repeat"
                pinEntry.value = ""
                errorText.value = ""
            }
            "repeat" -> {
                // On a mismatch the stage goes back to "new" and the stored code is cleared, so
                // both codes must be entered again.
                if (completed != savedPin.value) {
                    errorText.value = "Коды не совпали, начнём заново"
                    stage.value = "new"
                    savedPin.value = ""
                    pinEntry.value = ""
                    return
                }
                busy.value = true
                scope.launch {
                    ProcessPinRepeat(onComplete, completed, busy, errorText, pinEntry).invoke(this)
                }
            }
            "old" -> {
                busy.value = true
                scope.launch {
                    ProcessPinOld(completed, busy, errorText, pinEntry, contact, stage).invoke(this)
                }
            }
            "email" -> {
                if (completed.length != 6) {
                    errorText.value = "Нужно шесть цифр из письма"
                    pinEntry.value = ""
                    return
                }
                busy.value = true
                scope.launch {
                    ProcessPinEmail(context, completed, onComplete, errorText, pinEntry, stage, emailField, busy).invoke(this)
                }
            }
            else -> {
                busy.value = true
                scope.launch {
                    ProcessPinOther(completed, busy, errorText, pinEntry, context, onComplete, stage).invoke(this)
                }
            }
        }
    }
}
