/*
 * Sends one product request through MarketApi, raising a loading flag around the call and invoking
 * the completion callback only when the request reports success.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.MarketApi
import kotlinx.coroutines.CoroutineScope
import ru.dorletro.market.data.Product

internal class ProductRefreshJob(
    private val product: Product,
    private val onDone: () -> Unit,
    private val loadingState: MutableState<Boolean>,
    private val quantityState: MutableState<Int>,
    private val resultState: MutableState<Boolean>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        loadingState.value = true
        // The quantity is read at call time, so the latest stepper value is sent.
        resultState.value = MarketApi.requestProduct(product.title, quantityState.value)
        loadingState.value = false
        if (resultState.value) onDone()
    }
}
