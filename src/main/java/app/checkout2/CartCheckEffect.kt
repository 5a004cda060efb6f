/*
 * Stores the text built by applyTemplate from source in cartText, and calls onAlreadyInCart when
 * that text contains "В корзине".
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.OrderTemplate as PromoSource
import app.orders.applyTemplate

suspend fun CartCheckEffect(source: PromoSource, onAlreadyInCart: () -> Unit, cartText: MutableState<String>) {
    val s = applyTemplate(source)
    cartText.value = s
    if (s.contains("В корзине")) onAlreadyInCart()
}
