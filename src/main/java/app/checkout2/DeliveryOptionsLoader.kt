/*
 * Loads delivery options, orders them with DeliveryOptionComparator using typeOrder, and selects
 * the first option when nothing is selected yet. It then applies a one-shot delivery choice taken
 * from Cart.query, which it clears so that the choice is used only once.
 */
package app.checkout2

import app.checkout.MarketApi
import app.orders.setFlag as writeBooleanState
import ru.dorletro.market.data.Cart
import ru.dorletro.market.data.DeliveryOption
import androidx.compose.runtime.MutableState

class DeliveryOptionsLoader(
    private val options: MutableState<List<DeliveryOption>>,
    private val selectedOptionId: MutableState<String>,
    private val isPickup: MutableState<Boolean>
) {
    val typeOrder = listOf("pvz", "express", "own")

    suspend operator fun invoke() {
        options.value =
            MarketApi.getDelivery().sortedWith(DeliveryOptionComparator(0, typeOrder))
        if (selectedOptionId.value.isBlank()) {
            // With no options the selection becomes an empty string.
            selectedOptionId.value = options.value.firstOrNull()?.id.orEmpty()
        }
        val delivery = Cart.query
        if (delivery.isBlank()) return@invoke
        // The query is cleared before any check, so an unknown id is dropped rather than kept for
        // later.
        Cart.query = ""
        if (delivery == "pickup") {
            writeBooleanState(isPickup, false)
            return@invoke
        }
        if (options.value.isEmpty() || options.value.none { it.id == delivery }
        ) return@invoke
        writeBooleanState(isPickup, true)
        selectedOptionId.value = delivery
    }
}
