package app.checkout2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.checkout.CartItem
import kotlinx.coroutines.flow.first

/** Suspends until the checkout list has its data: the cart's lines are in and the list has laid items out. */
suspend fun awaitCheckoutData(
    cartItems: SnapshotStateList<CartItem>,
    navigateToResult: (Any?) -> Unit,
    total: MutableState<Number?>,
    profile: MutableState<String?>,
    blockedReason: MutableState<String?>,
    address: MutableState<String?>,
    cart: LazyListState,
) {
    snapshotFlow { cartItems.isNotEmpty() && cart.layoutInfo.totalItemsCount > 0 }.first { it }
}
