package app.checkout2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/** Puts each value a flow brings into [target]. */
class FlowSink(private val target: MutableState<Any>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        target.value = value as Any
    }
}
