package app.checkout2

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// The PIN keypad's steps once six digits are in (PinPadKeyHandler); each runs one stage's body.

/** "repeat": the two entries matched, so the code is stored. */
class ProcessPinRepeat(
    private val onComplete: () -> Unit, private val code: String, private val busy: MutableState<Boolean>,
    private val errorText: MutableState<String>, private val pinEntry: MutableState<String>,
) {
    /**
     * The scope is not used here; confirmCode runs in the caller's coroutine.
     */
    suspend fun invoke(scope: CoroutineScope) = confirmCode(onComplete, code, busy, errorText, pinEntry)
}

/** "old": the current code is checked before a new one is asked for. */
class ProcessPinOld(
    private val code: String, private val busy: MutableState<Boolean>, private val errorText: MutableState<String>,
    private val pinEntry: MutableState<String>, private val contact: MutableState<String>, private val stage: MutableState<String>,
) {
    /**
     * contact and stage are handed to checkOldPin as they are, in the order it takes them.
     */
    suspend fun invoke(scope: CoroutineScope) = checkOldPin(code, busy, errorText, pinEntry, contact, stage)
}

/** "email": the e-mailed code unlocks staff mode. */
class ProcessPinEmail(
    private val context: Context, private val code: String, private val onComplete: () -> Unit,
    private val errorText: MutableState<String>, private val pinEntry: MutableState<String>, private val stage: MutableState<String>,
    private val loading: MutableState<Boolean>, private val busy: MutableState<Boolean>,
) {
    /**
     * Both loading and busy go along, so checkEmailCode receives the spinner flag and the lock
     * flag.
     */
    suspend fun invoke(scope: CoroutineScope) = checkEmailCode(context, code, onComplete, errorText, pinEntry, stage, loading, busy)
}

/** "enter": the code is checked, then the device signs the sign-in. */
class ProcessPinOther(
    private val code: String, private val busy: MutableState<Boolean>, private val errorText: MutableState<String>,
    private val pinEntry: MutableState<String>, private val context: Context, private val onComplete: () -> Unit,
    private val stage: MutableState<String>,
) {
    /**
     * Only this step uses scope: checkPinAndSignIn is an extension on CoroutineScope, so the scope
     * is its receiver.
     */
    suspend fun invoke(scope: CoroutineScope) = scope.checkPinAndSignIn(code, busy, errorText, pinEntry, context, onComplete, stage)
}
