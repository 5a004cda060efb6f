package app.checkout2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.dorletro.market.data.WarehouseOrder

/**
 * The issue card's "Выдать": closes the card and marks the order issued. ActionRunner2's kind 3
 * does the same; that class stays out of the build for its other kinds.
 */
class OrderAction(
    private val scope: CoroutineScope,
    private val selected: MutableState<WarehouseOrder?>,
    private val order: WarehouseOrder,
    private val message: MutableState<String>,
    private val code: MutableState<String>,
    private val refresh: MutableState<Int>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        // The card is closed before the update starts, so it is gone even if the update fails.
        selected.value = null
        // Runs in the caller's scope; cancelling that scope cancels the update.
        scope.launch { WarehouseOrderUpdater(order, message, code, refresh)() }
    }
}
