package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.MarketApi
import kotlinx.coroutines.CoroutineScope

/**
 * The bot replies' "collect" action (ClickHandler mode 3, which has set [loading] and the waiting
 * text in [status]): the server builds answer drafts from the support threads. Then [status] holds
 * a failure's text or nothing, [loading] clears, and [result], the panel's reload count, grows.
 */
class SubmitOrdersCoroutine(
    private val loading: MutableState<Boolean>,
    private val status: MutableState<String>,
    private val result: MutableState<*>,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        // Success clears the waiting text to an empty string; only a false result leaves a
        // message.
        status.value = if (MarketApi.buildFaqDraft()) "" else "Не удалось собрать предложения — проверьте связь"
        // loading clears and the count grows on failure too, so the panel reloads either way.
        loading.value = false
        (result as MutableState<Int>).value++
    }
}
