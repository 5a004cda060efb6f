/*
 * Passes the current, possibly null, map value to MarketApi.setLeadStatus each time the coroutine
 * runs.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.MarketApi
import app.checkout.setLeadStatus
import kotlinx.coroutines.CoroutineScope

private class MapStateLoader(
    private val mapState: MutableState<Map<String, Any?>?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        MarketApi.setLeadStatus(mapState.value)
    }
}
