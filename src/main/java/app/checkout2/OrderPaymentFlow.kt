/*
 * Submits an order built from the checkout form states and either completes it at once or sends
 * the user to a payment page and checks the payment status afterwards. The form values are read
 * and passed to OrderSubmitter inside one runCatching, and the result's ok, paymentRequired and
 * orderCode fields choose the branch. A successful order submits the pending order, removes the
 * available items from Cart, saves it and calls onPaymentComplete with a paid flag. Each failure
 * branch clears loadingState and sets errorMessage instead. When payment is required, the steps
 * run in order: open the page, wait for the owner to resume, then poll the status.
 */
package app.checkout2

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import common.CheckoutUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import app.checkout.MarketApi
import app.checkout.OrderSubmitter
import app.checkout.paymentLink
import app.checkout.MainThreadAwaiter.await as awaitResumed
import ru.dorletro.market.data.AddressBook
import ru.dorletro.market.data.Cart
import ru.dorletro.market.data.OzonPoint

/**
 * OrderPaymentFlow — submits the order and, when payment is required, opens the payment page
 * and waits for the payment status.
 */
internal class OrderPaymentFlow(
    private val lifecycleOwner: LifecycleOwner,
    private val onPaymentComplete: (String, Double, Boolean) -> Unit,
    private val total: Double,
    private val cartItems: List<Pair<String, String>>,
    private val profile: String,
    private val blockedReason: MutableState<String>,
    private val address: MutableState<String>,
    private val selectedDate: MutableState<String>,
    private val llmCommentStatus: MutableState<Boolean>,
    private val commentPreview: MutableState<String>,
    private val dateTouched: MutableState<Int>,
    private val timeTouched: MutableState<String>,
    private val pickupPoints: MutableState<String>,
    private val isSubmittingOrder: MutableState<String>,
    private val pickupSearch: MutableState<List<OzonPoint>>,
    private val selectedLocation: MutableState<String>,
    private val loadingState: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val context: Context
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Any throw while reading the form or submitting is captured, including an index outside
        // cartItems, so it becomes an error message rather than escaping invoke.
        val submitResult = runCatching {
            // This availability filter matches the later removeAll calls, so only the submitted
            // items leave the cart.
            val selectedItems = Cart.items.filter { Cart.isAvailable(it.product) }
            val contactName = blockedReason.value
            val contactPhone = address.value
            val contactEmail = selectedDate.value
            val useLlmComment = llmCommentStatus.value
            // When no saved address id matches, the raw commentPreview value is sent as the
            // address text.
            val matchingAddress = AddressBook.addresses.firstOrNull { it.id == commentPreview.value }
            val deliveryAddressStr = matchingAddress?.formatAddress() ?: commentPreview.value
            // The pair at index dateTouched.value supplies pickupSummary as its first element and
            // pickupItem as its second.
            val pickupSummary = cartItems[dateTouched.value].first
            val pickupItem = cartItems[dateTouched.value].second
            val selectedLocationStr = timeTouched.value
            // This repeats the id lookup, so both coordinates are null whenever the address string
            // came from the raw value.
            val deliveryLat = AddressBook.addresses.firstOrNull { it.id == commentPreview.value }?.lat
            val deliveryLng = AddressBook.addresses.firstOrNull { it.id == commentPreview.value }?.lon
            // "online" payment is processed through YooKassa
            val paymentType = if (pickupPoints.value == "online") "yookassa" else pickupPoints.value
            val comment = isSubmittingOrder.value.trim()
            // This is null when no point's id equals selectedLocation.value.
            val selectedPoint = pickupSearch.value.firstOrNull { it.id == selectedLocation.value }
            OrderSubmitter(comment, contactName, contactPhone, contactEmail, useLlmComment, deliveryAddressStr, selectedLocationStr, deliveryLat, deliveryLng, selectedPoint, paymentType, profile, ArrayList(selectedItems), pickupSummary, pickupItem).submit()
        }
        // getOrElse is inline, so this return leaves invoke itself.
        val result = submitResult.getOrElse { th ->
            loadingState.value = false
            errorMessage.value = CheckoutUtils.mapOrderError(th)
            return
        }

        // The call went through, but the order was refused, so its error is mapped the same way as
        // a thrown one.
        if (!result.ok) {
            loadingState.value = false
            errorMessage.value = CheckoutUtils.mapOrderError(result.error)
            return
        }

        val paymentRequired = result.paymentRequired
        val orderCode = result.orderCode
        // The paid flag is false here because no payment step took place.
        if (!paymentRequired) {
            loadingState.value = false
            CheckoutUtils.submitPendingOrder()
            Cart.items.removeAll { Cart.isAvailable(it.product) }
            Cart.save()
            onPaymentComplete(orderCode, total, false)
            return
        }

        val paymentUrl = paymentLink(orderCode)
        // The order already exists at this point, so the message reports its code instead of a
        // generic failure.
        if (paymentUrl == null) {
            loadingState.value = false
            errorMessage.value = "Заказ " + result.orderCode + " принят, но оплату открыть не удалось. Менеджер свяжется с вами."
            return
        }

        // Prefer a Custom Tab; fall back to a plain browser intent.
        runCatching {
            // This keeps the URL bar visible. If building or launching the tab throws, a plain
            // ACTION_VIEW intent is started, and that fallback is not wrapped.
            CustomTabsIntent.Builder()
                .setShowTitle(true)
                .setUrlBarHidingEnabled(false)
                .build()
                .launchUrl(context, Uri.parse(paymentUrl))
        }.onFailure {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(paymentUrl)))
        }
        // Waits up to 660,000 ms (11 minutes) for the owner to resume after the payment page; on
        // timeout the status is polled anyway.
        withTimeoutOrNull(660_000L) { awaitResumed(lifecycleOwner) }
        // The status is fetched once, whether the owner resumed or the wait timed out.
        val jobStatus = MarketApi.pollJobStatus(result.orderCode)
        loadingState.value = false

        // This repeats the no-payment completion, but with the paid flag true.
        if (jobStatus == "succeeded") {
            CheckoutUtils.submitPendingOrder()
            Cart.items.removeAll { Cart.isAvailable(it.product) }
            Cart.save()
            onPaymentComplete(result.orderCode, total, true)
        } else {
            // "canceled" gets its own message, while any other status is treated as still pending.
            // Both messages include the order code.
            errorMessage.value = if (jobStatus == "canceled") "Платёж отменён. Заказ " + result.orderCode + " ждёт оплаты — её можно повторить в «Моих заказах»." else "Платёж ещё подтверждается банком. Статус появится в «Моих заказах» — заказ " + result.orderCode + "."
        }
    }

}
