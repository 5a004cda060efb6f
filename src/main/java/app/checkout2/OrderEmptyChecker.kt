/*
 * Sets the flag to true when the permissions loaded on the IO dispatcher are non-empty, and
 * otherwise to the settings result.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.MarketApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun OrderEmptyChecker(state: MutableState<Boolean>) {
    val staff = withContext(Dispatchers.IO) { PermissionsLoader(AdminStatsFetcher.keyId) }
    // Returning here skips the settings request.
    if (staff.isNotEmpty()) { state.value = true; return }
    // Nothing loaded: fall back to the settings flag.
    state.value = MarketApi.getSettings()
}
