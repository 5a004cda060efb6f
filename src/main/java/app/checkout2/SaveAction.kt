package app.checkout2

import app.checkout.MarketApi

// The cart's lines, as SaveAction reads them.
typealias ProductList = androidx.compose.runtime.snapshots.SnapshotStateList<app.checkout.CartItem>

/**
 * The name and the saving flag are only cleared on success; a failure sets only the error,
 * leaving isSaving true.
 */
suspend fun SaveAction(
    key: String,
    cart: ProductList,
    isSaving: androidx.compose.runtime.MutableState<Boolean>,
    name: androidx.compose.runtime.MutableState<String>,
    error: androidx.compose.runtime.MutableState<String>
) {
    val saved = MarketApi.createOrderTemplate(key, cart)
    if (saved) {
        isSaving.value = false
        name.value = ""
    } else {
        error.value = "Не удалось сохранить. Проверьте связь."
    }
}
