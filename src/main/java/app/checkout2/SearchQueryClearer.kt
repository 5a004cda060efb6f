/*
 * Sends the trimmed query as a staff chat message and clears it only when sending succeeds.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.MarketApi

suspend fun SearchQueryClearer(
    queryState: MutableState<String>,
    countState: MutableState<Int>,
) {
    val q = queryState.value.trim()
    val ok = MarketApi.sendStaffChat(q, "")
    if (ok) queryState.value = ""
    // The count rises even when sending fails.
    countState.value = countState.value + 1
}
