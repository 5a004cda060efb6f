/*
 * Fills a lazy list for one of two screens, picked by a variant number fixed at construction. The
 * primary constructor is private, so each public constructor fixes the argument types that its
 * variant later casts to in invoke. Variant 0 shows item rows, then an optional action row and
 * state section. Variant 1 puts a review block and optional notices before its items.
 */
package app.checkout2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.checkout.AppUtils as StaffUtils
import app.theme.AppColors
import kotlinx.coroutines.CoroutineScope

// Fills a LazyColumn for one of two screens; the variant picks the screen and how the shared fields are read.
class CatalogListBuilder private constructor(private val variant: Int, private val items: List<Any?>, private val handler: AppColors, private val promoCode: MutableState<*>, private val loadState: MutableState<*>, private val extra: Any?, private val action: Any?, private val callback: Any?, private val stateOrCallback: Any?) : (LazyListScope) -> Unit {
    /**
     * Builds variant 1: extra is the review list, callback the coroutine scope, and action a state
     * that must hold a String.
     */
    constructor(items: List<Any?>, handler: AppColors, promoCode: MutableState<*>, extra: List<Any?>, loadState: MutableState<*>, action: MutableState<*>, callback: CoroutineScope, stateOrCallback: MutableState<*>) : this(
        1,
        items,
        handler,
        promoCode,
        loadState,
        extra,
        action,
        callback,
        stateOrCallback
    )

    override fun invoke(scope: LazyListScope) {
        if (variant == 0) {
            val keyOf = SwitchFunction1(18)
            val list = items as SnapshotStateList<Any?>
            val onOpen = extra as () -> Unit
            val onChange = callback as (Any?) -> Unit
            val onRemove = stateOrCallback as (Any?) -> Unit
            scope.items(list, key = keyOf) { item ->
                CatalogItemRow(item, onOpen, onChange, onRemove)
            }
            val d = StaffUtils.defaults
            // The action row needs a non-blank defaults value and at least one item, so an empty
            // list hides it even when defaults is set.
            if (d != null && !d.isBlank() && !list.isEmpty()) {
                val onAction = action as () -> Unit
                scope.item { LambdaHolder(handler, onAction, promoCode) }
            }
            // loadState must hold a List here; a non-empty one adds header, state row and footer
            // as three separate items, in that order.
            if (!(loadState.value as List<*>).isEmpty()) {
                scope.item { ListSectionHeader(handler) }
                scope.item { StateListRow(onChange, loadState) }
                scope.item { ListFooter() }
            }
        } else {
            val promo = promoCode
            val reviews = extra as List<*>
            val loading = loadState
            scope.item { ReviewContent(handler, promo, reviews, loading) }
            val actionState = action as MutableState<*>
            // Blank text in the action state hides the first notice.
            if (!(actionState.value as String).isBlank()) {
                scope.item { CallbackAdapter(1, handler, actionState) }
            }
            // The second notice, built from the promo state, shows only when there are no items.
            if (items.isEmpty()) {
                scope.item { CallbackAdapter(2, handler, promo) }
            }
            val coroutineScope = callback as CoroutineScope
            val extraState = stateOrCallback as MutableState<*>
            // In this variant the items come after the review block and notices, so those always
            // lead the list.
            scope.items(items, key = ItemKeyCounter(20)) { item ->
                CatalogItemLambda(item, handler, coroutineScope, extraState, actionState)
            }
        }
    }

    /**
     * Builds variant 0: items must be a snapshot list, and the three callbacks become the open,
     * change and remove handlers passed to every row.
     */
    constructor(items: SnapshotStateList<Any?>, extra: () -> Unit, callback: (Any?) -> Unit, stateOrCallback: (Any?) -> Unit, handler: AppColors, action: () -> Unit, promoCode: MutableState<*>, loadState: MutableState<*>) : this(
        variant = 0,
        items = items,
        handler = handler,
        promoCode = promoCode,
        loadState = loadState,
        extra = extra,
        action = action,
        callback = callback,
        stateOrCallback = stateOrCallback
    )
}
