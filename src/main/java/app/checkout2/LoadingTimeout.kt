package app.checkout2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import common.CheckoutScroll
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeout
import app.checkout.CartItem

/**
 * LoadingTimeout — waits up to 8 s for the checkout data, then restores the saved list position once.
 */
internal class LoadingTimeout(
    private val coroutineScope: MutableState<Boolean>,
    private val cartItems: SnapshotStateList<CartItem>,
    private val navigateToResult: (Any?) -> Unit,
    private val total: MutableState<Number?>,
    private val profile: MutableState<String?>,
    private val blockedReason: MutableState<String?>,
    private val address: MutableState<String?>,
    private val cart: LazyListState
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Once the flag is true, later calls return at once, so the scroll restore runs at most
        // once.
        if (coroutineScope.value) return

        // If the data does not arrive within 8,000 ms, withTimeout throws and neither the scroll
        // nor the flag update runs.
        withTimeout(8_000L) {
            awaitCheckoutData(cartItems, navigateToResult, total, profile, blockedReason, address, cart)
        }
        // Scrolling failures are ignored; the position is restored only once.
        runCatching {
            cart.scrollToItem(CheckoutScroll.index, CheckoutScroll.offset)
        }
        // Set after the scroll attempt whether it succeeded or failed.
        coroutineScope.value = true
    }
}
