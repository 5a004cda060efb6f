package app.orders

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.checkout.AppHelper
import app.checkout.AppUtils
import app.checkout.MarketApi
import app.checkout2.LoadListSuspend
import app.checkout2.MarkReadyPickupAction
import app.checkout2.ScanPickupOrder
import app.checkout2.SectionAccessLoader
import app.checkout2.VerifyCodeAction
import app.checkout2.WarehousePageLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import ru.dorletro.market.data.WarehouseOrder

/**
 * The staff screen's loads and actions (WarehouseScreen): each hands the screen's states to the
 * step that does the work against the server.
 */
object StaffRepository {
    /** Opens staff mode for this session: the device key signs it, or the screen says why not. */
    suspend fun unlock(context: Context, onBack: () -> Unit, unlocked: MutableState<Boolean>, checked: MutableState<Boolean>, message: MutableState<String>) =
        coroutineScope { VerifyCodeAction(context, onBack, unlocked, checked, message)(this) }

    /** The sections this account may open, from the admin board's viewer (GET /api/admin). */
    suspend fun loadPermissions(unlocked: MutableState<Boolean>, permissions: MutableState<List<String>>) =
        coroutineScope { LoadListSuspend(unlocked, permissions)(this) }

    /** The warehouse's orders (GET /api/warehouse) and the board's counters. */
    suspend fun loadWarehouse(
        section: String, unlocked: MutableState<Boolean>, loading: MutableState<Boolean>,
        orders: MutableState<List<WarehouseOrder>>, notice: MutableState<String>, stats: MutableState<Map<String, Int>>,
    ) = coroutineScope { WarehousePageLoader(section, unlocked, loading, orders, notice, stats)(this) }

    /** The open section's data from the admin board. */
    suspend fun loadSection(
        section: String, unlocked: MutableState<Boolean>, loaded: MutableState<Boolean>,
        data: MutableState<JsonObject>, error: MutableState<String>,
    ) = coroutineScope { SectionAccessLoader(section, unlocked, loaded, data, error)(this) }

    /** Scans an order's label and shows only that order. */
    fun scanCode(scope: CoroutineScope, context: Context, code: MutableState<String>, message: MutableState<String>) {
        scope.launch {
            val result = AppHelper.fetchConfigString(context)
            if (result.isFailure) message.value = "Сканер не открылся: нужны сервисы Google на телефоне."
            val scanned = result.getOrNull()?.trim().orEmpty()
            if (scanned.isBlank()) return@launch
            code.value = AppUtils.extractOrderNumber(scanned)
            message.value = ""
        }
    }

    /** The stack's main button: a pickup order is issued by its code, delivery orders go into the truck's batch. */
    fun runStackAction(
        scope: CoroutineScope, context: Context, batch: SnapshotStateList<WarehouseOrder>, stack: MutableState<Int>,
        message: MutableState<String>, orders: State<List<WarehouseOrder>>, selected: MutableState<WarehouseOrder?>, scanning: MutableState<Boolean>,
    ) {
        scope.launch { ScanPickupOrder(context, batch, stack, message, orders, selected, scanning) }
    }

    /** Hands the batch to the driver: each order is marked as delivering (POST /api/warehouse). */
    fun handOver(scope: CoroutineScope, batch: SnapshotStateList<WarehouseOrder>, message: MutableState<String>, refresh: MutableState<Int>) {
        val orders = batch.toList()
        scope.launch {
            val failed = orders.filterNot { MarketApi.setWarehouseStatus(it.id, "delivering") }
            batch.removeAll(orders - failed.toSet())
            message.value = if (failed.isEmpty()) "В доставку передано заказов: ${orders.size}."
            else "Не отметились переданными: ${failed.joinToString { it.number }} — проверьте связь и попробуйте ещё раз."
            refresh.value++
        }
    }

    /** A pickup order is packed: it is marked ready for the customer (POST /api/warehouse). */
    fun markReady(scope: CoroutineScope, order: WarehouseOrder, stats: MutableState<Map<String, Int>>, refresh: MutableState<Int>) {
        scope.launch { MarkReadyPickupAction(order, refresh)(this) }
    }
}
