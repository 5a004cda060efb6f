/*
 * Sends the typed text together with the attachment held in state, then updates the chat states
 * from the outcome. On failure it clears loading, puts the text back into the input and shows an
 * error. On success it pads the total time to at least one second, clears the attachment and
 * parses the response into the message states.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.MarketApi
import app.checkout.SupportAttachment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun SendMessageCoroutine(
    coroutineScope: CoroutineScope,
    textInput: String,
    supportChatState: MutableState<SupportAttachment?>,
    isLoadingState: MutableState<Boolean>,
    liveChatUpdater: (Any?, Any?) -> Unit,
    lastMessageTextState: MutableState<String?>,
    newMessageTextState: MutableState<Any?>,
    messageState: MutableState<Any?>,
    chatMessagesState: MutableState<Any?>,
    errorMessageState: MutableState<Any?>,
    isDisabledState: MutableState<Any?>,
    shouldShowMessageState: MutableState<Boolean>,
    textState: MutableState<String?>
) {
    val sendingStartTime = System.currentTimeMillis()
    // Any exception from the send is caught here and leads to the failure branch rather than
    // propagating.
    val result = runCatching {
        val supportChatStateValue = supportChatState.value
        MarketApi.sendSupportMessage(textInput, supportChatStateValue)
    }
    // Loading is cleared before branching, so both the failure and success paths leave it false.
    isLoadingState.value = false
    if (result.isFailure) {
        isDisabledState.value = null
        shouldShowMessageState.value = false
        // Puts the unsent text back into the input so it can be sent again.
        textState.value = textInput
        errorMessageState.value = errorMessage(result.exceptionOrNull())
        return
    }
    val elapsedTimeMillis = System.currentTimeMillis() - sendingStartTime
    // Sending takes at least one second in total
    if (elapsedTimeMillis < 1000L) {
        delay(1000L - elapsedTimeMillis)
    }
    // The attachment is cleared only after a successful send, so a failed send keeps it for the
    // next try.
    supportChatState.value = null
    parseChatResponse(
        liveChatUpdater,
        lastMessageTextState,
        newMessageTextState,
        messageState,
        chatMessagesState,
        errorMessageState
    )
    isDisabledState.value = null
    shouldShowMessageState.value = false
}
