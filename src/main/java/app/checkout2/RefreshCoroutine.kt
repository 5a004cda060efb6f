/*
 * Suspend block that calls Cart.refreshProductData once per invocation and returns normally
 * whether or not that call throws.
 */
package app.checkout2

import kotlinx.coroutines.CoroutineScope
import ru.dorletro.market.data.Cart

/** Фоновое обновление данных корзины; ошибки игнорируются. */
class RefreshCoroutine : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        runCatching { Cart.refreshProductData() }
    }
}
