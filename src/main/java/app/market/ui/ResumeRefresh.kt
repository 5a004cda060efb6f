package app.market.ui

import android.content.Context
import app.checkout.MarketApi
import kotlinx.coroutines.CoroutineScope

/**
 * What a return to the app starts while the customer is signed in (LifecycleEffectObserver): the
 * web-cabinet overview loads again and the push token is registered; a failure of either is dropped.
 */
internal class ResumeRefresh(private val context: Context) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Each step has its own runCatching, so a failed overview still lets the push token be
        // registered.
        runCatching { MarketApi.refreshOverview() }
        runCatching { SessionWarmup(context.applicationContext) }
    }
}
