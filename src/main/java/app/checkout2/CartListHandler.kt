/*
 * Acts as one callback with two modes chosen by kind. Mode 0 takes a count and updates state. Any
 * other mode takes a LazyListScope and emits one lazy item per entry of the list in cartItems.
 */
package app.checkout2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance

class CartListHandler(
    private val kind: Int,
    private val cartItems: MutableState<Any?>,
    private val completedCount: MutableState<Any?>
) : (Any?) -> Unit {
    override fun invoke(count: Any?) {
        when (kind) {
            0 -> {
                count as Int
                // A count below 1, such as 0, sets cartItems to an empty string and leaves
                // completedCount unchanged. A count of 3 is stored in completedCount.
                if (count < 1) cartItems.value = "" else completedCount.value = count
            }

            else -> {
                // The arguments follow the LazyListScope.items order: count, key, contentType,
                // then the composable item content.
                val items = cartItems.value as List<*>
                (count as LazyListScope).items(
                    items.size,
                    ItemContentFactory(
                        ItemKeyCounter(18),
                        3,
                        items
                    ), ListIndexAccessLambda(15, items), composableLambdaInstance(-632812321, true, ComposeSlotRenderer(
                        items,
                        1,
                        completedCount
                    ))
                )
            }
        }
    }
}
