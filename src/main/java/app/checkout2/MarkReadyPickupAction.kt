/*
 * Sets one warehouse order's status to "ready_pickup" through MarketApi, then bumps a shared
 * Compose counter.
 */
package app.checkout2

import app.checkout.MarketApi

class MarkReadyPickupAction(
    private val order: ru.dorletro.market.data.WarehouseOrder,
    private val readyCount: androidx.compose.runtime.MutableState<kotlin.Int>,
) {
    suspend operator fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        // If setWarehouseStatus throws, the counter is left unchanged.
        MarketApi.setWarehouseStatus(order.id, "ready_pickup"); readyCount.value++
    }
}
