/*
 * Stores a payment result's code, amount and flag in three caller-owned states, then navigates to
 * "orderDone"; the states are written before navigation happens.
 */
package app.market.ui

import androidx.compose.runtime.MutableState as Y_2

internal class PaymentResultHandler(val navHistory: NavHistory, val codeState: Y_2<String>, val promoCode: Y_2<Double>, val flagState: Y_2<Boolean>) : (String, Double, Boolean) -> Unit {
    override fun invoke(code: String, amount: Double, flag: Boolean) {
        codeState.value = code
        promoCode.value = amount
        flagState.value = flag
        navHistory.navigateTo("orderDone")
    }
}
