/*
 * Reads a scanned code from AppHelper.fetchConfigString and matches it against the orders in work,
 * reporting any problem in scanMessage. When servicesAvailable is 1 it scans once and selects a
 * pickup order. Otherwise it keeps scanning, adding delivery orders to packedOrders with
 * scanningState true meanwhile.
 */
package app.checkout2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.checkout.AppHelper
import app.checkout.AppUtils as StaffUtils
import ru.dorletro.market.data.WarehouseOrder

suspend fun ScanPickupOrder(
    context: Context,
    packedOrders: SnapshotStateList<WarehouseOrder>,
    servicesAvailable: MutableState<Int>,
    scanMessage: MutableState<String>,
    ordersState: State<List<WarehouseOrder>>,
    selectedOrder: MutableState<WarehouseOrder?>,
    scanningState: MutableState<Boolean>
) {
    // The first order whose number matches the code wins.
    fun lookup(code: String) = ordersState.value.firstOrNull { StaffUtils.matchesOrder(it.number, code) }

    if (servicesAvailable.value == 1) {
        // single scan: pick one pickup order to hand out
        val result = AppHelper.fetchConfigString(context)
        // After a failure the result yields null, so the blank check below returns and leaves this
        // message in place.
        if (result.exceptionOrNull() != null) {
            scanMessage.value = "Сканер не открылся: нужны сервисы Google на телефоне."
        }
        val code = result.getOrNull()?.trim().orEmpty()
        if (code.isBlank()) return
        val found = lookup(code)
        when {
            // The error message shows the number extracted from the raw code, since no order
            // matched.
            found == null -> scanMessage.value = "Заказ ${StaffUtils.extractOrderNumber(code)} не найден в работе."
            found.deliveryMethod != "pickup" -> scanMessage.value = "Заказ ${found.number} едет доставкой — выдавать его не нужно."
            else -> {
                selectedOrder.value = found
                scanMessage.value = ""
            }
        }
    } else {
        // continuous scanning: collect delivery orders into the batch until the scan is cancelled
        scanningState.value = true
        while (true) {
            val result = AppHelper.fetchConfigString(context)
            // A failed scan ends the loop, unlike the single mode, which continues to the blank
            // check.
            if (result.isFailure) {
                scanMessage.value = "Сканер не открылся: нужны сервисы Google на телефоне."
                break
            }
            val code = result.getOrNull()?.trim().orEmpty()
            if (code.isBlank()) break
            val found = lookup(code)
            when {
                found == null -> scanMessage.value = "Заказ ${StaffUtils.extractOrderNumber(code)} не найден в работе."
                found.deliveryMethod == "pickup" -> scanMessage.value = "Заказ ${found.number} — самовывоз, в машину он не едет."
                found.status == "delivering" -> scanMessage.value = "Заказ ${found.number} уже передан в доставку."
                // Orders already in the batch are matched by id, so scanning the same order twice
                // adds it only once.
                packedOrders.any { it.id == found.id } -> scanMessage.value = "Заказ ${found.number} уже в пачке."
                else -> {
                    packedOrders.add(found)
                    scanMessage.value = ""
                }
            }
        }
        // Reached after either a failed or a blank scan, so the scanning flag is cleared both
        // ways.
        scanningState.value = false
    }
}
