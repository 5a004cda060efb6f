/*
 * Refreshes the account overview and sets isBusinessState according to the account_type of the
 * profile.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.MarketApi
import app.checkout.AppUtils as StaffUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject

private class LoadAccountTypeSuspend(
    private val isBusinessState: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A failed request leaves the state untouched
        runCatching { MarketApi.refreshOverview() }.onSuccess { account ->
            val profile = account["profile"]
            // The result is true only when profile is a JSON object whose account_type is exactly
            // "business". A missing or non-object profile gives false.
            isBusinessState.value = StaffUtils.jsonString(profile as? JsonObject, "account_type") == "business"
        }
    }
}
