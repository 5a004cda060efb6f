/*
 * Looks up an express delivery price for an address and a cargo/vehicle pair and writes the
 * formatted price into priceState. The state is cleared first, so every early exit leaves "".
 * expressWindow runs the lookup inside its own coroutineScope and returns whatever string was
 * written.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.checkout.Cargo
import app.checkout.DeliveryCalculator
import app.checkout.MarketApi
import app.checkout.Vehicle
import app.orders.StorefrontComposables
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import ru.dorletro.market.data.Address

private class FetchDeliveryPriceSuspend(
    private val address: Address?,
    private val enabled: Boolean,
    private val stateHolder: Pair<Cargo, Vehicle?>,
    private val priceState: MutableState<String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Clearing before any check means a stale price never survives a disabled, incomplete or
        // unknown request.
        priceState.value = ""
        val lat = address?.lat
        val lon = address?.lon
        if (!enabled || lat == null || lon == null) {
            return
        }
        val cargo = stateHolder.first
        if (!cargo.known) {
            return
        }
        val weightKg = cargo.weightKg
        if (weightKg <= 0.0) {
            return
        }
        // At least one whole kilogram is requested
        var roundedWeight = Math.round(weightKg).toInt()
        if (roundedWeight < 1) {
            roundedWeight = 1
        }
        // When there is no vehicle, the kind is sent as "".
        val kind = stateHolder.second?.kind ?: ""
        // address cannot be null at this point, because lat was read from it.
        val price = MarketApi.getExpressDelivery(lat, lon, address!!.address, roundedWeight, kind)
        // A null, zero or negative price leaves the field as "".
        priceState.value = if (price != null && price > 0.0) StorefrontComposables.formatPrice(price) else ""
    }
}

/**
 * The express estimate that the product card shows: the price FetchDeliveryPriceSuspend finds for
 * the address and the quote, "" when there is none.
 */
suspend fun DeliveryCalculator.expressWindow(address: Address?, enabled: Boolean, quote: Pair<Cargo, Vehicle?>): String {
    // The state here only carries the result. coroutineScope returns only after invoke finishes,
    // so the value read below is final.
    val price = mutableStateOf("")
    coroutineScope { FetchDeliveryPriceSuspend(address, enabled, quote, price)(this) }
    return price.value
}
