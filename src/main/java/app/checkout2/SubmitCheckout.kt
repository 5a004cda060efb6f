package app.checkout2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.coroutineScope
import ru.dorletro.market.data.AddressBook
import ru.dorletro.market.data.OzonPoint

/**
 * Places the checked order: hands the form to OrderPaymentFlow, which submits it, takes the payment
 * when one is due and reports the order with [callback] (number, total, paid). [sourceId] keeps one
 * order per checkout, so a repeated tap gets the same order back. The address goes by the saved
 * address's id when it is one of AddressBook's, so its coordinates go too.
 */
@Suppress("UNCHECKED_CAST")
suspend fun submitCheckout(
    lifecycle: LifecycleOwner,
    callback: (Any?, Any?, Any?) -> Any?,
    total: Double,
    cartItems: List<*>,
    sourceId: String,
    nameState: MutableState<String>,
    phoneState: MutableState<String>,
    emailState: MutableState<String>,
    needsDeliveryState: MutableState<Boolean>,
    addressState: MutableState<String>,
    promoState: MutableState<*>,
    deliveryState: MutableState<*>,
    paymentState: MutableState<*>,
    pickupIndexState: MutableState<*>,
    pointsState: MutableState<*>,
    pointIdState: MutableState<*>,
    submittingState: MutableState<Boolean>,
    validationErrorState: MutableState<String?>,
    context: Context,
) = coroutineScope {
    // A typed address that matches a saved one's formatted text is replaced by that address's id;
    // anything else goes as typed. A fresh state, so addressState is left unchanged.
    val address = mutableStateOf(AddressBook.addresses.firstOrNull { it.formatAddress() == addressState.value }?.id ?: addressState.value)
    // The unchecked casts rely on each state already holding the named type; a wrong type fails
    // only when OrderPaymentFlow reads the value.
    OrderPaymentFlow(
        lifecycle, { code, sum, paid -> callback(code, sum, paid) }, total, cartItems as List<Pair<String, String>>, sourceId,
        nameState, phoneState, emailState, needsDeliveryState, address, pickupIndexState as MutableState<Int>,
        deliveryState as MutableState<String>, paymentState as MutableState<String>, promoState as MutableState<String>,
        pointsState as MutableState<List<OzonPoint>>, pointIdState as MutableState<String>, submittingState, validationErrorState, context,
    )(this)
}
