/*
 * Sends a false business decision for the user, then increments refreshKey.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.MarketApi

suspend fun RefreshCounter(userId: String, refreshKey: MutableState<Int>) {
    MarketApi.setBusinessDecision(userId, false)
    refreshKey.value += 1
}
