/*
 * Builds a Compose snapshot flow from FlowSource over the repository and collects it with a
 * PageLoadTrigger, suspending until the calling coroutine is cancelled.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import app.data.ProductList
import app.ui.ListScroller
import kotlinx.coroutines.CoroutineScope

suspend fun ReviewSubmitLambda(scope: CoroutineScope, repository: ListScroller, navigator: ProductList, reviewText: MutableState<String>, ratingState: MutableState<Int>) {
    val flow = snapshotFlow(FlowSource(repository, 3))
    val trigger = PageLoadTrigger(navigator, repository, scope, reviewText, ratingState)
    flow.collect(trigger)
}
