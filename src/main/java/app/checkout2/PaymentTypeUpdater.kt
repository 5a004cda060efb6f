/*
 * Corrects the chosen payment type against the current options, without ever suspending. An
 * invoice choice falls back to online when invoiceFlag is false, and a cash choice falls back to
 * online when deliveryFlag is true. invoke creates a fresh copy and runs it once.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package app.checkout2

import androidx.compose.runtime.MutableState
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

class PaymentTypeUpdater(
    private val paymentType: MutableState<String>,
    private val invoiceFlag: MutableState<Boolean>,
    private val deliveryFlag: MutableState<Boolean>,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return PaymentTypeUpdater(paymentType, invoiceFlag, deliveryFlag, completion as Continuation<Any?>)
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        if (paymentType.value == "invoice" && !invoiceFlag.value) {
            paymentType.value = "online"
        }
        // This runs after the invoice rule. For example, invoice with invoiceFlag false has
        // already become online, so it skips this test.
        if (paymentType.value == "cash" && deliveryFlag.value) {
            paymentType.value = "online"
        }
        // There is no suspension point, so the result is always Unit.
        return Unit
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as PaymentTypeUpdater).invokeSuspend(Result.success(Unit))
    }
}
