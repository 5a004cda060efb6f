/*
 * Sends the trimmed search query, the category and the cart items whose product passes
 * Cart.isAvailable to MarketApi.checkPromo, then publishes the outcome into Compose states. It
 * runs as a two-step resumable state machine. Step 0 builds the request and starts the call; if
 * the call finishes at once the result is applied directly, otherwise the coroutine suspends and
 * step 1 applies the resumed result. Either path sets loading to false, totalPrice to the promo
 * discount and statusText to the promo problem.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.CartItem
import app.checkout.MarketApi
import app.checkout.PromoCheck
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import ru.dorletro.market.data.Cart

class SearchLoader(
    private val searchQuery: MutableState<String>,
    private val searchCategory: MutableState<String>,
    private val loading: MutableState<Boolean>,
    private val totalPrice: MutableState<Double>,
    private val statusText: MutableState<String>,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    private var stepIndex = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return SearchLoader(searchQuery, searchCategory, loading, totalPrice, statusText, completion as Continuation<Any?>)
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineSuspended = COROUTINE_SUSPENDED
        when (this.stepIndex) {
            0 -> {
                // trim drops surrounding whitespace, so "  milk " is sent as "milk".
                val query = searchQuery.value.trim().toString()
                val category = searchCategory.value
                val availableItems = Cart.items
                val filteredItems = ArrayList<CartItem>()
                // Items keep their cart order, and unavailable products are left out of the
                // request.
                for (obj in (availableItems as Iterable<*>)) {
                    if (Cart.isAvailable((obj as CartItem).product)) {
                        filteredItems.add(obj)
                    }
                }
                // This is set before the call, so resumption enters step 1 instead of rebuilding
                // the request.
                this.stepIndex = 1
                val response = suspend { MarketApi.checkPromo(query, category, filteredItems) }.startCoroutineUninterceptedOrReturn(this as Continuation<PromoCheck>)
                if (response === coroutineSuspended) {
                    return coroutineSuspended
                }
                val promo = response as PromoCheck
                loading.value = false
                totalPrice.value = promo.discount
                statusText.value = promo.problem
            }
            1 -> {
                // A failed call rethrows here, before loading is cleared.
                val promo = result.getOrThrow() as PromoCheck
                loading.value = false
                totalPrice.value = promo.discount
                statusText.value = promo.problem
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit as Any
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as SearchLoader).invokeSuspend(Result.success(Unit))
    }
}
