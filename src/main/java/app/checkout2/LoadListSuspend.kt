package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.loadPermissions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the permission list on the IO dispatcher, only while enabledState is true; otherwise the
 * current list stays.
 */
internal class LoadListSuspend(
    private val enabledState: MutableState<Boolean>,
    private val listState: MutableState<List<String>>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (enabledState.value) {
            listState.value = withContext(Dispatchers.IO) { loadPermissions() }
        }
    }
}
