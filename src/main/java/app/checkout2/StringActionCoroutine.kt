/*
 * Runs one MarketApi.markTemplateUsed call with a fixed argument.
 */
package app.checkout2

import app.checkout.MarketApi
import kotlinx.coroutines.CoroutineScope

class StringActionCoroutine(private val argument: String) {
    suspend operator fun invoke(scope: CoroutineScope) = MarketApi.markTemplateUsed(argument)
}
