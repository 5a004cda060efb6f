/*
 * Builds a snapshot flow from the list state and hands each emitted value to a collector,
 * suspending until collection ends.
 */
package app.checkout2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.collect

suspend fun CollectFlowCoroutine(listScroller: LazyListState) {
    val collectorLambdaObj =
        CollectorLambda(2, null)
    snapshotFlow(FlowSource(listScroller, 1)).collect(collectorLambdaObj)
}
