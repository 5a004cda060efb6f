package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.MarketApi
import app.checkout.OrderTemplate as PromoSource

/**
 * Удаляет шаблон заказа и убирает его из списка шаблонов.
 */
internal suspend fun reviewRemover(
    template: PromoSource,
    templatesState: MutableState<List<PromoSource>?>,
) {
    MarketApi.deleteOrderTemplate(template.id)
    // The template is dropped from the list only after the delete call returns; a null list stays
    // null.
    templatesState.value = templatesState.value?.filter { it.id != template.id }
}
