package app.checkout2

import kotlinx.coroutines.CoroutineScope
import ru.dorletro.market.data.Cart

internal class RefreshDataLambda {
    // Failures of the refresh are swallowed.
    suspend operator fun invoke(scope: CoroutineScope) {
        // The scope argument is unused; a thrown refresh leaves cart data as it was.
        runCatching { Cart.refreshProductData() }
    }
}
