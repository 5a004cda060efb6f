package app.checkout2

import app.checkout.MarketApi

/**
 * The message and the saving flag are only cleared on success; a failure sets only the error,
 * leaving isSaving true.
 */
suspend fun SaveAction(
    key: String,
    repository: ProductList,
    isSaving: androidx.compose.runtime.MutableState<Boolean>,
    message: androidx.compose.runtime.MutableState<String>,
    error: androidx.compose.runtime.MutableState<String>
) {
    val cart = repository.l().c
    val saved = MarketApi.createOrderTemplate(cart, key)
    if (saved) {
        isSaving.value = false
        message.value = ""
    } else {
        error.value = "Не удалось сохранить. Проверьте связь."
    }
}
