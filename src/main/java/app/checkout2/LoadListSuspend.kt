package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.PermissionsLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the product list on the IO dispatcher, only while enabledState is true; otherwise the
 * current list stays.
 */
private class LoadListSuspend(
    private val enabledState: MutableState<Boolean>,
    private val listState: MutableState<List<Product>>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (enabledState.value) {
            listState.value = withContext(Dispatchers.IO, PermissionsLoader(2, null))
        }
    }
}
