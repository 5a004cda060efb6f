package app.checkout2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

/**
 * "Оплатить заявку" on a confirmed product request: the request is marked ordered and its product
 * goes to the cart at the manager's price, with the request's allowance token, which lets the
 * order take it without stock (AddProductToCartAction); it is paid there at checkout. Then
 * [onAdded] runs.
 */
class ApplicationPaymentHandler(
    private val scope: CoroutineScope,
    private val field: kotlin.jvm.functions.Function2<JsonObject, String, String>,
    private val application: JsonObject,
    private val onAdded: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        scope.launch { with(AddProductToCartAction({ json, key -> field.invoke(json as JsonObject, key) }, application, onAdded)) { invoke() } }
    }
}
