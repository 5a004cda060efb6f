/*
 * Packs one of four callback sets into a single two-argument function object. Each public
 * constructor stores a kind code and five values in fixed slots, and invoke casts the slots back
 * to their types and passes them to the matching screen or update call. Kinds 0, 2 and 3 ignore
 * both invoke arguments. Kind 1 reads them as a product id and text and starts a coroutine.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.orders.OrderStats
import app.orders.SearchContent
import app.orders.renderCartScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.dorletro.market.data.Product

/**
 * The slots are untyped, so each constructor's slot order must match the casts in the matching
 * invoke branch.
 */
class ActionLambda2 private constructor(
    private val kind: Int,
    private val firstAction: Any?,
    private val secondAction: Any?,
    private val thirdAction: Any?,
    private val fourthAction: Any?,
    private val fifthAction: Any?
) : Function2<Any?, Any?, Unit> {

    constructor(
        openCart: Function0<Unit>,
        onProfileClick: Function1<Any?, Unit>,
        onSettingsClick: Function0<Unit>,
        onBrandClick: Function1<Any?, Unit>,
        onCompare: Function0<Unit>,
        changed: Int
    ) : this(
        0,
        openCart,
        onProfileClick,
        onSettingsClick,
        onBrandClick,
        onCompare
    )

    /**
     * Slot order differs from parameter order here (scope, onRemember, goods, onClose,
     * quantityText), and the kind 1 branch reads them back in that order.
     */
    constructor(
        coroutineScope: CoroutineScope,
        goods: Product,
        quantityText: MutableState<Any?>,
        onRemember: MutableState<Any?>,
        onClose: MutableState<Any?>
    ) : this(1, coroutineScope, onRemember, goods, onClose, quantityText)

    constructor(
        query: String,
        onBack: Function0<Unit>,
        onProductClick: Function1<Any?, Unit>,
        onSearch: Function1<Any?, Unit>,
        onContinue: Function1<Any?, Unit>,
        changed: Int
    ) : this(
        2,
        query,
        onBack,
        onProductClick,
        onSearch,
        onContinue
    )

    constructor(
        key: Map<String, Any>,
        salesRanges: List<Any>,
        movementTitle: String,
        modifier: Modifier,
        onOpenNotifications: Function0<Unit>,
        changed: Int
    ) : this(
        3,
        key,
        salesRanges,
        movementTitle,
        modifier,
        onOpenNotifications
    )

    /**
     * A slot of the wrong type fails with ClassCastException only when this runs, not at
     * construction.
     */
    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                renderCartScreen(
                    firstAction as Function0<Unit>,
                    secondAction as Function1<Any?, Unit>,
                    thirdAction as Function0<Unit>,
                    fourthAction as Function1<Any?, Unit>,
                    fifthAction as Function0<Unit>
                )
            }

            1 -> {
                // Both casts run before launch, so wrong argument types throw here and no
                // coroutine starts.
                val productId = p1 as Int
                val text = p2 as String
                (firstAction as CoroutineScope).launch {
                    // Runs in the captured scope, so invoke returns without waiting; arguments
                    // arrive as goods, id, text, quantityText, onRemember, onClose.
                    updateProductQuantity(
                        thirdAction as Product,
                        productId,
                        text,
                        fifthAction,
                        secondAction,
                        fourthAction
                    )
                }
            }

            2 -> {
                SearchContent(
                    firstAction as String,
                    secondAction as Function0<Unit>,
                    thirdAction as Function1<Any?, Unit>,
                    fourthAction as Function1<Any?, Unit>,
                    fifthAction as Function1<Any?, Unit>
                )
            }

            else -> {
                // Reached for kind 3 and for any other kind value.
                OrderStats(
                    firstAction as Map<String, Any>,
                    secondAction as List<Any>,
                    thirdAction as String,
                    fourthAction as Modifier,
                    fifthAction as Function0<Unit>
                )
            }
        }
    }
}
