/*
 * Sends the trimmed draft as a reply on the ticket named by the payload's id, with isSending set
 * to true for the length of the call.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.MarketApi
import app.orders.SupportRequestScreen
import kotlinx.serialization.json.JsonObject

internal suspend fun sendSupportReply(payload: JsonObject, isSending: MutableState<Boolean>, messageText: MutableState<String>, sendAttempts: MutableState<Int>) {
    isSending.value = true
    val s = SupportRequestScreen.getString(payload, "id")
    val s1 = messageText.value.trim()
    // A false result keeps the draft for another try. sendAttempts grows after every call that
    // returns, whether or not it succeeded.
    if (MarketApi.replySupport(s, s1)) {
        messageText.value = ""
    }
    isSending.value = false
    sendAttempts.value = sendAttempts.value + 1
}
