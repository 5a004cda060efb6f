package common

import app.checkout.AppCounter
import app.checkout.HttpException
import app.checkout.MarketApi
import kotlinx.serialization.json.JsonObject

/** Checkout's words for an order the server refused, and what follows a placed order. */
object CheckoutUtils {
    /** The order service's refusal, by its error code, in the customer's words. */
    fun mapOrderError(error: String): String = when (error) {
        "empty_cart" -> "В заказе нет товаров"
        "bad_qty" -> "Проверьте количество товаров"
        "unknown_product" -> "Товар из корзины больше не продаётся — обновите корзину"
        "out_of_stock" -> "Товара не хватает на складе — уменьшите количество в корзине"
        "contact_required" -> "Укажите имя и телефон"
        "address_required" -> "Укажите адрес доставки"
        "pvz_required" -> "Выберите пункт выдачи"
        "bad_delivery", "bad_payment" -> "Выберите способ получения и оплаты"
        "promo_not_found", "promo_expired", "promo_min_total", "promo_used", "promo_auto_applied" -> "Промокод не подошёл — уберите его и оформите заказ снова"
        "unauthorized" -> "Войдите в кабинет — сервер принимает заказы только от покупателя со входом"
        else -> "Не удалось оформить заказ. Попробуйте ещё раз"
    }

    /** A failed request: the server's own error code when it sent one, else no connection. */
    fun mapOrderError(th: Throwable): String {
        // Any failure other than an HTTP reply counts as no connection, timeouts included.
        if (th !is HttpException) return "Нет связи с сервером. Проверьте интернет и попробуйте ещё раз"
        // A body that fails to parse, or is not a JSON object, gives null here, and the fallback
        // below decides.
        val body = runCatching { MarketApi.json.parseToJsonElement(th.body) as? JsonObject }.getOrNull()
        // When the body names no error, a 401 reads as "unauthorized" and any other code gets the
        // generic message.
        return mapOrderError(app.checkout.AppUtils.jsonString(body, "error").ifBlank { if (th.code == 401) "unauthorized" else "" })
    }

    /** A placed order is order news: the screens that follow the orders (the unpaid banner, My orders) load them again. */
    fun submitPendingOrder() {
        // A counter, not a flag. Every order changes its value, so readers keyed on it run again
        // even after two orders in a row.
        AppCounter.counter.intValue += 1
    }
}
