package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.MarketApi
import ru.dorletro.market.data.Address
import ru.dorletro.market.data.OzonPoint

suspend fun LoadNearbyPickupPoints(address: Address?, deliveryState: MutableState<Boolean>, kindState: MutableState<String>, addressTextState: MutableState<String>, loadingState: MutableState<Boolean>, pointsState: MutableState<List<OzonPoint>>, pickupIdState: MutableState<String>) {
    // Loads points only for delivery of the "pvz" kind to a non-blank address.
    if (!deliveryState.value || kindState.value != "pvz" || addressTextState.value.isBlank()) return
    // Without both coordinates nothing changes, including the loading flag.
    val latitude = address?.lat ?: return
    val longitude = address.lon ?: return
    loadingState.value = true
    pointsState.value = MarketApi.getOzonPoints(latitude, longitude)
    loadingState.value = false
    // keep the chosen point if it is still listed, otherwise fall back to the first one
    pickupIdState.value = pointsState.value.firstOrNull { it.id == pickupIdState.value }?.id ?: pointsState.value.firstOrNull()?.id.orEmpty()
}
