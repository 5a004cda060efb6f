package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.MarketApi
import app.checkout.OrderTemplate as PromoSource

/**
 * Переименовывает шаблон заказа; при неудаче записывает ошибку в [errorState].
 */
internal suspend fun templateRenamer(
    template: PromoSource,
    newName: String,
    templatesState: MutableState<List<PromoSource>?>,
    errorState: MutableState<String?>,
) {
    val ok = MarketApi.saveOrderTemplate(template, newName)
    if (ok) {
        // Only the matching template is renamed locally; a null list stays null.
        templatesState.value = templatesState.value?.map { if (it.id == template.id) it.copy(name = newName) else it }
    } else {
        // On failure the list is left unchanged, so the old name stays visible next to the error.
        errorState.value = "Не удалось переименовать шаблон"
    }
}
