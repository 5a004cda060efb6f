/*
 * Turns snapshot reads of a lazy grid state into a flow and hands each emitted value to a FlowSink
 * built around the target state.
 */
package app.checkout2

import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope

class ObserveStateCoroutine(private val source: androidx.compose.foundation.lazy.grid.LazyGridState, private val target: androidx.compose.runtime.MutableState<Any>) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // snapshotFlow never completes by itself, so this call suspends until the calling
        // coroutine is cancelled.
        snapshotFlow(ValueSupplier(source, 2)).collect(FlowSink(target))
    }
}
