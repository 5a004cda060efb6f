/*
 * Sets the lead identified by url to done; reasonState is cleared and action runs only if that
 * call returns without throwing.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.MarketApi

suspend fun ClearAndNotify(url: String, action: () -> Unit, reasonState: MutableState<String>) {
    MarketApi.setLeadStatus(id = url, status = "done")
    reasonState.value = ""
    action()
}
