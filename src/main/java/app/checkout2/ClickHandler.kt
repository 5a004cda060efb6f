/*
 * Acts as one click callback whose behaviour is chosen by an integer mode fixed at construction.
 * Each mode casts the four stored slots to the types it expects and updates Compose state. Every
 * mode except 0 then launches a coroutine built from those values. The public constructors either
 * fix the mode to 0, 2 or 3 or take it as an argument, and they place their arguments in the slots
 * that mode reads. A mode paired with the wrong argument set fails with a ClassCastException when
 * clicked.
 */
package app.checkout2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

class ClickHandler private constructor(
    private val mode: Int,
    private val state: MutableState<*>,
    private val target: Any?,
    private val payload: Any?,
    private val extra: Any?,
) : () -> Unit {

    constructor(
        state: MutableState<*>,
        target: MutableState<*>,
        payload: MutableState<*>,
        extra: MutableState<*>,
    ) : this(0, state, target, payload, extra)

    constructor(
        payload: CoroutineScope,
        state: MutableState<*>,
        target: MutableState<*>,
        extra: (String) -> Unit,
    ) : this(2, state, target, payload, extra)

    constructor(
        extra: CoroutineScope,
        state: MutableState<*>,
        target: MutableState<*>,
        payload: MutableState<*>,
    ) : this(3, state, target, payload, extra)

    /**
     * Serves modes 1 and 4, where target is the CoroutineScope: mode 1 also needs a (String) ->
     * Unit payload and a Context extra, mode 4 a String payload and a () -> Unit extra.
     */
    constructor(
        target: CoroutineScope,
        state: MutableState<*>,
        payload: Any?,
        extra: Any?,
        mode: Int,
    ) : this(mode, state, target, payload, extra)

    /**
     * Serves mode 5 and every mode from 6 up: mode 5 expects payload to be a SnapshotStateList and
     * extra the scope, while the others expect payload to be the CoroutineScope.
     */
    constructor(
        payload: Any?,
        extra: Any?,
        state: MutableState<*>,
        target: MutableState<*>,
        mode: Int,
    ) : this(mode, state, target, payload, extra)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (mode) {
            0 -> {
                val authMode = state as MutableState<String>
                // Any value other than "login", including an empty string, switches to "login".
                authMode.value = if (authMode.value == "login") "signup" else "login"
                (target as MutableState<Any?>).value = null
                (payload as MutableState<Any?>).value = null
                (extra as MutableState<String>).value = ""
            }
            1 -> {
                val loading = state as MutableState<Boolean>
                // The flag is set before the launch, so repeated clicks while it stays true launch
                // nothing more.
                if (!loading.value) {
                    loading.value = true
                    val callback = payload as (String) -> Unit
                    val context = extra as Context
                    (target as CoroutineScope).launch(
                        block = CallbackCoroutine(callback, loading, context),
                    )
                }
            }
            2 -> {
                val loading = state as MutableState<Boolean>
                // Both loading and busy must be false to proceed; only loading is set here, and
                // busy is handed to the coroutine.
                if (!loading.value) {
                    val busy = target as MutableState<Boolean>
                    if (!busy.value) {
                        loading.value = true
                        val onSuccess = extra as (String) -> Unit
                        (payload as CoroutineScope).launch(
                            block = OrderStatusUpdater(onSuccess, busy, loading),
                        )
                    }
                }
            }
            3 -> {
                val loading = state as MutableState<Boolean>
                // Nothing guards this mode, so each click sets loading and the status text again
                // and launches another coroutine.
                loading.value = true
                val status = target as MutableState<String>
                status.value = "Собираем предложения — это несколько секунд"
                val result = payload as MutableState<*>
                (extra as CoroutineScope).launch(
                    block = SubmitOrdersCoroutine(loading, status, result),
                )
            }
            4 -> {
                val loading = state as MutableState<Boolean>
                loading.value = true
                val text = payload as String
                val onDone = extra as () -> Unit
                (target as CoroutineScope).launch(
                    block = TextActionCoroutine(text, onDone, loading),
                )
            }
            5 -> {
                val list = payload as SnapshotStateList<*>
                // The items are copied before the clear, so the coroutine gets the pending entries
                // while the list empties at once.
                val items = list.toList()
                list.clear()
                val second = target as MutableState<*>
                (extra as CoroutineScope).launch(
                    block = DeliverOrdersCoroutine(items, state, second),
                )
            }
            6 -> {
                val second = target as MutableState<*>
                val context = extra as Context
                (payload as CoroutineScope).launch(
                    block = DeviceSyncCoroutine(context, state, second),
                )
            }
            else -> {
                val json = extra as JsonObject
                val second = target as MutableState<*>
                (payload as CoroutineScope).launch(
                    block = JsonActionCoroutine(json, state, second),
                )
            }
        }
    }
}
