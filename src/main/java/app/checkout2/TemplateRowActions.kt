package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.MarketApi
import app.checkout.OrderTemplate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** A template row's "put into the cart" (CartCheckEffect): [text] gets the cart's answer, [onDone] opens the cart. */
class ItemSelectAction(
    private val scope: CoroutineScope,
    private val text: MutableState<String>,
    private val template: OrderTemplate,
    private val onDone: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Runs in the caller's scope, so the check stops if that scope is cancelled before the
        // cart answers.
        scope.launch { CartCheckEffect(template, onDone, text) }
    }
}

/** A template row's delete (POST /api/order-templates delete): [removed] takes the template's id once the server has dropped it. */
class ItemStateAction(
    private val scope: CoroutineScope,
    private val template: OrderTemplate,
    private val removed: MutableState<String?>,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : () -> Unit {
    override fun invoke() {
        // removed changes only on success; a failed delete leaves it as it was.
        scope.launch { if (MarketApi.deleteOrderTemplate(template.id)) removed.value = template.id }
    }
}
