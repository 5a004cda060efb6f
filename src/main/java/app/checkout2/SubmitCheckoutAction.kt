/*
 * Validates the checkout form when invoked and reports the first problem through
 * validationErrorState. If every check passes, it saves the customer details and starts
 * submitCheckout in scope. submittingState guards against a second submission: invoke does nothing
 * while it is true, and it is set to true before the coroutine is launched.
 */
package app.checkout2

import android.content.Context
import androidx.compose.runtime.MutableState
import app.checkout.AppUtils as StaffUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.dorletro.market.data.Cart

class SubmitCheckoutAction(
    private val onSubmitted: () -> Unit,
    private val context: Context,
    private val scope: CoroutineScope,
    private val submittingState: MutableState<Boolean>,
    private val phoneState: MutableState<String>,
    private val nameState: MutableState<String>,
    private val emailState: MutableState<String>,
    private val needsDeliveryState: MutableState<Boolean>,
    private val addressState: MutableState<String>,
    private val validationErrorState: MutableState<String?>,
    private val lifecycle: androidx.lifecycle.LifecycleOwner,
    private val callback: (Any?, Any?, Any?) -> Any?,
    private val total: Double,
    private val cartItems: List<*>,
    private val sourceId: String,
    private val promoState: MutableState<*>,
    private val deliveryState: MutableState<*>,
    private val paymentState: MutableState<*>,
    private val commentState: MutableState<*>,
    private val cartState: MutableState<*>,
    private val selectedState: MutableState<*>,
) : () -> Unit {
    /**
     * Calls made while a submission is in flight are ignored.
     */
    override fun invoke() {
        if (!submittingState.value) {
            // Only digits are counted. "+7 (912) 345-67-89" gives 11 digits and passes, while
            // "345-67-89" gives 7 and fails.
            val digits = phoneState.value.filter(Char::isDigit)
            // Checks run in order and the first failure wins, so a blank name is reported even
            // when the phone is also short. A blank e-mail is accepted, and the address is
            // required only when delivery is chosen. The out-of-stock message names the first
            // product that Cart.outOfStock() returns.
            validationErrorState.value =
                if (nameState.value.isBlank()) {
                    "Укажите имя получателя"
                } else if (digits.length < 11) {
                    "Введите полный номер телефона"
                } else if (!emailState.value.isBlank() && !emailState.value.contains("@")
                ) {
                    "Проверьте e-mail"
                } else if (needsDeliveryState.value && addressState.value.isBlank()
                ) {
                    "Укажите адрес доставки"
                } else if (StaffUtils.token.isNullOrBlank()
                ) {
                    "Войдите в кабинет — сервер принимает заказы только от покупателя со входом"
                } else if (Cart.outOfStock().isNotEmpty()) {
                    "«" + Cart.outOfStock().first().product.name +
                        "» закончился на складе. Такой товар оформляется через менеджера — откройте карточку и нажмите «Заказать через менеджера»."
                } else {
                    null
                }
            if (validationErrorState.value != null) {
                // Без входа в кабинет сначала предлагаем войти
                if (StaffUtils.token.isNullOrBlank()) {
                    // onSubmitted fires whenever the token is missing, even when an earlier check,
                    // such as a blank name, produced the message that is shown.
                    onSubmitted()
                }
            } else {
                // Each field is read once, so StaffUtils and the saved session receive identical
                // values.
                val cName = nameState.value
                val cPhone = phoneState.value
                val cEmail = emailState.value
                val cAddr = addressState.value
                StaffUtils.customerName = cName
                StaffUtils.customerPhone = cPhone
                StaffUtils.customerEmail = cEmail
                StaffUtils.customerAddress = cAddr
                // The values are stored in the application context's "session" preferences, and
                // apply writes them asynchronously.
                context.applicationContext.getSharedPreferences("session", Context.MODE_PRIVATE).edit()
                    .putString("name", cName)
                    .putString("phone", cPhone)
                    .putString("email", cEmail)
                    .putString("address", cAddr)
                    .apply()
                // This is set before launching, so a quick second tap sees it and returns. Nothing
                // in this class sets it back to false.
                submittingState.value = true
                scope.launch {
                    submitCheckout(
                        lifecycle,
                        callback,
                        total,
                        cartItems,
                        sourceId,
                        nameState,
                        phoneState,
                        emailState,
                        needsDeliveryState,
                        addressState,
                        promoState,
                        deliveryState,
                        paymentState,
                        commentState,
                        cartState,
                        selectedState,
                        submittingState,
                        validationErrorState,
                        context,
                    )
                }
            }
        }
    }
}
