package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.MarketApi
import kotlinx.coroutines.CoroutineScope
import ru.dorletro.market.data.Cart

/**
 * Проверяет, что у каждого доступного товара в корзине заданы ozonOfferId и ozonSku;
 * если их нет у самого товара, ищет его в каталоге.
 */
class AvailabilityChecker(
    private val state: MutableState<Boolean>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Only available cart items are checked. An empty list reports false rather than a vacuous
        // true.
        val items = Cart.items.filter { Cart.isAvailable(it.product) }.map { it.product }
        if (items.isEmpty()) {
            state.value = false
            return
        }
        val ok = items.all { p ->
            val withButton = !p.ozonOfferId.isBlank() && !p.ozonSku.isBlank()
            if (withButton) {
                true
            } else {
                // Missing ids trigger a catalog search over the first 10 results for the name,
                // matched by exact title. No match or any exception counts as false. all() stops
                // at the first false, so later items are not searched.
                runCatching {
                    val found = MarketApi.fetchCatalog(0, 10, p.name)
                    found.items.firstOrNull { it.title == p.title }?.let {
                        !it.ozonOfferId.isBlank() && !it.ozonSku.isBlank()
                    } ?: false
                }.getOrElse { false }
            }
        }
        state.value = ok
    }
}
