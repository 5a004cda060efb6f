/*
 * Turns snapshot reads of the loading, email and password states into a debounced flow. It
 * collects that flow with a CatalogLoader built from the product list, context, scope, result
 * states and onResult.
 */
package app.checkout2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import app.icons.IconLambda
import app.market.ui.AuthStateAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.debounce

class ProfileLoader2(
    private val loadingState: MutableState<Boolean>,
    private val emailState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val productList: c0.s_2,
    private val context: Context,
    private val errorState: MutableState<String?>,
    private val itemsState: MutableState<UserRepository?>,
    private val statusState: MutableState<String>,
    private val onResult: (Any?) -> Unit,
) {
    // Watches the three states as a flow, debounces it and hands every value to CatalogLoader.
    @OptIn(FlowPreview::class)
    internal suspend operator fun invoke(scope: CoroutineScope) {
        var authState = AuthStateAction(loadingState, emailState, passwordState, 1)
        var fields = snapshotFlow(authState)
        // Debounce passes a value on only when no newer one arrives within the timeout, so quick
        // edits collapse into one delivery.
        var debounced = fields.debounce(IconLambda(28))
        var collector = CatalogLoader(productList, context, scope, errorState, itemsState, statusState, onResult)
        // snapshotFlow never completes, so this suspends until the calling coroutine is cancelled.
        debounced.collect(collector)
    }
}
