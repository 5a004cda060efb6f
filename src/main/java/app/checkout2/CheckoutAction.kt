/*
 * Packs three click actions into one () -> Unit: each public constructor fixes kind and what the
 * shared untyped slots hold, and invoke casts them back by kind. Kind 0 may launch submitOrder,
 * kind 1 launches submitSelectedProductQuote and kind 2 launches syncWithContext, each in a
 * coroutine on the given scope, so invoke returns before that work ends.
 */
package app.checkout2

import android.content.Context
import androidx.compose.runtime.MutableState
import app.checkout.AppUtils as Session
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.dorletro.market.data.Product

/**
 * Slots change meaning by kind: productState holds a Product for kind 0, a String for kind 1 and a
 * MutableState for kind 2, while callback holds a Context and onComplete a controller for kind 2.
 */
@Suppress("UNCHECKED_CAST")
class CheckoutAction private constructor(
    val kind: Int,
    val callback: Any,
    val scope: CoroutineScope,
    val loadingState: MutableState<*>,
    val errorState: MutableState<*>,
    val tabState: MutableState<*>,
    val productState: Any,
    val onComplete: Any,
    val amountState: MutableState<*>,
) : () -> Unit {

    constructor(
        callback: () -> Unit,
        scope: CoroutineScope,
        loadingState: MutableState<Boolean>,
        errorState: MutableState<Boolean>,
        tabState: MutableState<String>,
        productState: Product,
        onComplete: () -> Unit,
        amountState: MutableState<Double>,
    ) : this(0, callback, scope, loadingState, errorState, tabState, productState, onComplete, amountState)

    constructor(
        scope: CoroutineScope,
        loadingState: MutableState<Boolean>,
        errorState: MutableState<String>,
        text: String,
        callback: () -> Unit,
        onComplete: () -> Unit,
        tabState: MutableState<String>,
        amountState: MutableState<Double>,
    ) : this(1, callback, scope, loadingState, errorState, tabState, text, onComplete, amountState)

    constructor(
        scope: CoroutineScope,
        context: Context,
        controller: c0.s_2,
        loadingState: MutableState<Boolean>,
        errorState: MutableState<String>,
        tabState: MutableState<String>,
        amountState: MutableState<Double>,
        productState: MutableState<*>,
    ) : this(2, context, scope, loadingState, errorState, tabState, productState, controller, amountState)

    override fun invoke() {
        when (kind) {
            0 -> when {
                // A tap while loading or while the Boolean error flag is set does nothing.
                loadingState.value as Boolean || errorState.value as Boolean -> Unit
                // The first tap only switches to the order tab, so a later tap is needed to
                // submit.
                tabState.value != "order" -> (tabState as MutableState<String>).value = "order"
                // Without a non-blank session token the callback runs instead of the order.
                !Session.token.isNullOrBlank() -> {
                    val product = productState as Product
                    val onOrdered = onComplete as () -> Unit
                    scope.launch {
                        submitOrder(product, onOrdered, errorState, amountState, loadingState)
                    }
                }
                else -> (callback as () -> Unit)()
            }

            // Loading is set and the error text cleared synchronously, before the coroutine
            // starts, so the UI reacts on the same tap.
            1 -> {
                (loadingState as MutableState<Boolean>).value = true
                (errorState as MutableState<String>).value = ""
                val text = productState as String
                val onSubmit = callback as () -> Unit
                val onDone = onComplete as () -> Unit
                scope.launch {
                    submitSelectedProductQuote(text, onSubmit, onDone, tabState, amountState, loadingState, errorState)
                }
            }

            else -> {
                val selected = productState as MutableState<*>
                val context = callback as Context
                val controller = onComplete as c0.s_2
                scope.launch {
                    syncWithContext(context, controller, loadingState, errorState, tabState, amountState, selected)
                }
            }
        }
    }
}
