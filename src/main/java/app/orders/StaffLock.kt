/*
 * Runs a six-digit staff PIN keypad in Compose that sets, changes or enters the code and then
 * hands off to device sign-in. PinScreen keeps the typed digits, the current stage, the on-screen
 * message and two busy flags in remembered state. Each sixth digit launches a coroutine that
 * branches on the stage. StaffUtils.checkLockInput checks a code, StaffUtils.setPin stores one,
 * and verifyCode maps the results of DeviceLoginFlow.enrollDevice onto the screen. PinScreen owns
 * the stage, pin and message state holders, but verifyCode and checkEmailCode receive them and
 * change them directly.
 */
package app.orders

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout.DeviceLoginFlow
import app.checkout.NetworkEventOffline
import app.checkout.NetworkEventRetry
import app.checkout.NetworkEventTimeout
import app.checkout.NetworkEvent
import app.checkout.Problem
import app.checkout.Restart
import app.checkout.AppUtils as StaffUtils
import app.checkout2.checkEmailCode
import app.theme.LocalAppColors
import kotlinx.coroutines.launch

/**
 * The default mode reads "hash" from the "staff-lock" prefs: a non-blank value gives "enter",
 * otherwise "create". A null lockContext yields a null string, which isNullOrBlank treats as
 * blank, so the mode is "create".
 */
@Composable
fun PinScreen(
    mode: String = if (!StaffUtils.lockContext?.getSharedPreferences("staff-lock", 0)?.getString("hash", null).isNullOrBlank()) "enter" else "create",
    onDone: () -> Unit,
    onBack: () -> Unit
) {
    val c = LocalAppColors.current
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // The MutableState objects are kept as values, not only as delegates, so that verifyCode and
    // checkEmailCode can clear the pin, switch the stage or set the message.
    val pinState = remember { mutableStateOf("") }
    var pin by pinState
    // Holds the code typed on the "new" stage until the "repeat" stage compares against it.
    var firstPin by remember { mutableStateOf("") }
    // "change" starts by confirming the old code, "create" goes straight to a new one, and any
    // other mode lands on "enter".
    val stageState = remember { mutableStateOf(if (mode == "change") "old" else if (mode == "create") "new" else "enter") }
    var stage by stageState
    val messageState = remember { mutableStateOf("") }
    var message by messageState
    var email by remember { mutableStateOf("") }
    val waitingState = remember { mutableStateOf(false) }
    var waiting by waitingState
    // Set by the repair flow's onDevice callback or through enrollingState by checkEmailCode. The
    // LaunchedEffect below consumes it.
    val enrollingState = remember { mutableStateOf(false) }
    var enrolling by enrollingState

    // The system back gesture calls the same onBack as the "‹ Назад" link.
    BackHandler(onBack = onBack)

    val title = when (stage) { "repeat" -> "Повторите код"; "new" -> "Придумайте код"; "old" -> "Введите текущий код"; "email" -> "Код из письма"; else -> "Введите код" }
    val hint = when (stage) {
        "repeat" -> "Ещё раз — чтобы не ошибиться."
        "new" -> "Шесть цифр. Понадобятся, если отпечаток не сработает."
        "old" -> "Сначала подтвердите, что код знаете вы."
        "email" -> "Мы отправили шесть цифр на вашу почту. Код действует 10 минут."
        else -> "Склад, заказы и переписка с клиентами закрыты."
    }
    // Any non-blank message replaces the stage hint, and the description then takes the accent
    // colour.
    val description = if (message.isBlank()) hint else message

    // A pending device sign-in runs once the screen is back on the "enter" stage
    LaunchedEffect(stage) {
        // The effect reruns only when stage changes. Clearing enrolling first means a later return
        // to "enter" does not start sign-in again.
        if (stage == "enter" && enrolling) {
            enrolling = false
            waiting = true
            verifyCode(ctx, onDone, stageState, pinState, messageState)
            waiting = false
        }
    }
    fun onKeyPress(key: String) {
        // Input is ignored while sign-in runs.
        if (waiting) return
        // Clears only the two wrong-code texts, so lockout and server messages stay visible while
        // the user edits.
        if (key == "del") {
            pin = pin.dropLast(1)
            if (message == "Не подошёл код" || message == "Не подошёл") message = ""
            return
        }
        // The blank bottom-right key and any digit past the sixth are ignored.
        if (key.isBlank() || pin.length >= 6) return
        val next = pin + key
        pin = next
        // Only the sixth digit triggers a check. For example, "12345" plus "6" gives "123456" and
        // launches the stage handler.
        if (next.length < 6) return
        // This runs in a coroutine because verifyCode and checkEmailCode suspend. All six dots
        // stay filled until a branch clears the pin.
        scope.launch {
            when (stage) {
                "enter" -> {
                    // 0 goes on to the server's unlock (the device key, or the e-mailed code where
                    // the server asks for it), -7 starts device repair, a positive verdict means a
                    // wrong code, and any other negative verdict shows the lockout text from stored
                    // prefs.
                    when (val verdict = StaffUtils.checkLockInput(next)) {
                        // The pin is cleared and waiting is set before verifyCode, so the keypad
                        // is disabled for the whole sign-in.
                        0 -> { message = ""; pin = ""; waiting = true; verifyCode(ctx, onDone, stageState, pinState, messageState); waiting = false }
                        -7 -> {
                            // The returned text becomes the message. The callbacks may instead
                            // flag a device enrollment or move to the email stage.
                            message = DeviceLoginFlow.repairLockIfNeeded(
                                ctx,
                                onDevice = { enrolling = true },
                                onEmailStage = { stage = "email" }
                            )
                            // The digits are cleared only when repair returned text to show.
                            if (message.isNotBlank()) pin = ""
                        }
                        else -> {
                            pin = ""
                            // Example: verdict 2 shows the wrong-code text, while verdict -3
                            // defers to getLockoutMessage.
                            message = if (verdict > 0) "Не подошёл код" else getLockoutMessage()
                        }
                    }
                }
                "old" -> {
                    // Only verdict 0 passes. Every other verdict, lockout included, shows the same
                    // denial.
                    if (StaffUtils.checkLockInput(next) == 0) { pin = ""; message = ""; stage = "new"
                    } else {
                        pin = ""
                        message = "Отказано в доступе"
                    }
                }
                "new" -> { firstPin = next; pin = ""; stage = "repeat" }
                // The six digits of the e-mailed code unlock staff mode on the server.
                "email" -> checkEmailCode(ctx, next, onDone, messageState, pinState, stageState, waitingState, enrollingState)
                "repeat" -> {
                    // A match stores the code and leaves the screen. A mismatch such as 111111
                    // then 111112 restarts from "new" with firstPin emptied.
                    if (next == firstPin) {
                        StaffUtils.setPin(next)
                        onDone()
                    } else {
                        pin = ""
                        message = "Не подошёл"
                        firstPin = ""
                        stage = "new"
                    }
                }
            }
        }
    }

    // Twelve keys chunked by three form four rows: 1-3, 4-6, 7-9, then del, 0 and an empty cell.
    val keys = listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "del", "0", "")
    Column(
        modifier = Modifier.fillMaxSize().background(c.background).systemBarsPadding().padding(horizontal = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(Modifier.fillMaxWidth().padding(top = 14.dp)) { Text("‹ Назад", color = c.accent, fontSize = 14.sp, modifier = Modifier.clickable { onBack() }) }
        Spacer(Modifier.height(40.dp))
        Text(title, color = c.primaryText, fontSize = 21.sp, fontWeight = FontWeight.SemiBold)
        Text(description, color = if (message.isBlank()) c.secondaryText else c.accent, fontSize = 13.sp, textAlign = TextAlign.Center, modifier = Modifier.padding(top = 8.dp))
        Row(Modifier.padding(top = 26.dp), horizontalArrangement = Arrangement.spacedBy(14.dp)) {
            // Dot i is filled when i < pin.length, so a four-digit pin lights the first four dots.
            for (i in 0 until 6) {
                Box(modifier = Modifier.size(14.dp).clip(CircleShape)
                    .background(if (i < pin.length) c.accent else c.dotInactive)
                    .border(1.dp, c.border, CircleShape))
            }
        }
        Spacer(Modifier.height(30.dp))
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            keys.chunked(3).forEach { row ->
                Row(modifier = Modifier.padding(vertical = 9.dp), horizontalArrangement = Arrangement.spacedBy(18.dp)) {
                    row.forEach { key ->
                        val text = if (key == "") "" else if (key == "del") "⌫" else key
                        // The empty cell is never clickable, and no key is clickable while
                        // waiting. The del key is drawn without background or border.
                        val enabled = text.isNotBlank() && !waiting
                        Box(
                            modifier = Modifier.size(74.dp).clip(CircleShape)
                                .background(if (text.isNotBlank() && key != "del") c.keyBackground else Color.Transparent)
                                .then(if (text.isNotBlank() && key != "del") Modifier.border(1.dp, c.border, CircleShape) else Modifier)
                                .clickable(enabled = enabled) { onKeyPress(key) },
                            contentAlignment = Alignment.Center
                        ) { Text(text, color = c.primaryText, fontSize = if (key == "del") 24.sp else 26.sp) }
                    }
                }
            }
        }
        // The fingerprint shortcut appears only on the "enter" stage. It sets waiting so that keys
        // and the link stay disabled during verifyCode.
        if (stage == "enter") {
            Text("Отпечатком — быстрее", color = c.accent, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 14.dp).clickable(enabled = !waiting) {
                scope.launch {
                    waiting = true
                    message = ""
                    verifyCode(ctx, onDone, stageState, pinState, messageState)
                    waiting = false
                }
            })
            Text("Код нужен, только если отпечаток не подошёл.", color = c.secondaryText, fontSize = 12.5.sp, textAlign = TextAlign.Center, modifier = Modifier.padding(start = 8.dp, top = 8.dp, end = 8.dp))
        }
    }
}

/**
 * Reads locked_until in epoch milliseconds from the "staff-lock" prefs; a missing context or key
 * gives 0, meaning no lockout.
 */
fun getLockoutMessage(): String {
    val ctx = StaffUtils.lockContext
    val until = ctx?.getSharedPreferences("staff-lock", 0)?.getLong("locked_until", 0L) ?: 0L
    val wait = until - System.currentTimeMillis()
    val adjWait = if (wait < 0) 0L else wait
    // Seconds are rounded up past whole values: 2500 ms left shows 3 s, and exactly 3000 ms shows
    // 4 s. A time in the past shows the plain wrong-code text.
    return if (adjWait > 0) "Слишком много попыток. Подождите ${adjWait / 1000 + 1} с" else "Код неверный"
}

// Runs device sign-in and applies the outcome to the screen; true when access was granted.
suspend fun verifyCode(
    ctx: Context, onDone: () -> Unit,
    stage: MutableState<String>, pin: MutableState<String>, message: MutableState<String>
): Boolean {
    // Every other branch returns false; the caller only resets waiting.
    return when (val res: NetworkEvent = DeviceLoginFlow.enrollDevice(ctx)) {
        // Signed in (the flow's "offline" event): staff mode opens.
        NetworkEventOffline.INSTANCE -> { message.value = ""; onDone(); true }
        // Timeout leaves stage, pin and message untouched.
        NetworkEventTimeout.INSTANCE -> false
        // Retry moves to the email stage and clears pin and message, so the email hint shows.
        NetworkEventRetry.INSTANCE -> { stage.value = "email"; pin.value = ""; message.value = ""; false }
        is Restart -> { message.value = res.text; false }
        is Problem -> { message.value = res.text; false }
        else -> false
    }
}

/** The PIN screen of the route "staffLock": the stored code decides between setting and entering it. */
@Composable
fun StaffPinScreen(onBack: () -> Unit, onSuccess: () -> Unit) = PinScreen(onDone = onSuccess, onBack = onBack)

/** The PIN screen in a given mode, as the route "staffPin" opens it to change the code. */
@Composable
fun StaffPinScreen(mode: String, onBack: () -> Unit, onSuccess: () -> Unit) = PinScreen(mode, onSuccess, onBack)
