package app.checkout2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * A client request's "Взял" (kind 0) and "Закрыл" (kind 1): OrderItemRenderer's name for
 * LaunchLambda, which takes the same arguments in the same order.
 */
fun OrderStatusAction(id: String, scope: CoroutineScope, busy: MutableState<String>, onDone: () -> Unit, kind: Int): () -> Unit {
    // Built once per call; every invocation of the returned lambda runs this same instance.
    val action = LaunchLambda(id, scope, busy, onDone, kind)
    return { action.invoke() }
}
