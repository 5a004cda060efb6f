/*
 * Collects flow values and acts on them in one of four ways, chosen by kind. Kind 0 loads the next
 * catalogue page when the list nears its end. Kind 1 starts or ends a text input session. Kind 2
 * cancels the previous job and launches a new one for each value. Any other kind counts press,
 * hover and focus interactions into a PressIndicationNode. The untyped fields ref, target, source
 * and owner are cast to different types in each branch, so callers must pass them in the order
 * that branch expects.
 */
package app.checkout2

import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.node.invalidateDraw
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.TextInputService
import app.checkout2.LoadSessionJob
import app.flow.ScopedFlowCancelledException
import app.indication.PressIndicationNode
import app.checkout.MarketApi
import app.textfield.InputFieldState
import app.textfield.endInputSession
import app.textfield.selection.SelectionController
import app.textfield.startInputSession
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import ru.dorletro.market.data.CatalogPage
import ru.dorletro.market.data.Product

class PageLoadTrigger(
    val ref: Any?,
    val target: Any?,
    val source: Any?,
    val owner: Any?,
    val kind: Int
) : FlowCollector<Any?> {

    /**
     * Wires the paging case: items go to ref, listState to target, pageState to source and loading
     * to owner. This matches the casts in loadNextPage.
     */
    constructor(
        items: SnapshotStateList<Product>,
        listState: LazyListState,
        scope: CoroutineScope,
        pageState: MutableState<CatalogPage?>,
        loading: MutableState<Boolean>
    ) : this(items, listState, pageState, loading, 0)

    /** The next catalogue page to ask for; the first came in pageState before paging starts. */
    private var pageNumber = 2

    /**
     * Each value is cast to the type its branch needs; a value of another type throws
     * ClassCastException.
     */
    override suspend fun emit(e: Any?) {
        when (kind) {
            0 -> loadNextPage(e as Int)
            1 -> {
                val shouldStart = e as Boolean
                val effect = ref as InputFieldState
                // A session starts only when the value is true and the field has focus. In every
                // other case endInputSession is called, so losing focus also ends the session.
                if (shouldStart && effect.hasFocus()) {
                    (source as SelectionController).let { impls ->
                        startInputSession((target as TextInputService), effect, impls.value(), (owner as ImeOptions), impls.offsetMapping)
                    }
                } else {
                    endInputSession(effect)
                }
            }
            2 -> {
                val state = ref as Ref.ObjectRef<Job?>
                // The old job is cancelled and then joined before the next launch, so it has
                // finished before the next LoadSessionJob starts.
                state.element?.let { job ->
                    job.cancel(ScopedFlowCancelledException("Child of the scoped flow was cancelled"))
                    job.join()
                }
                // The new job is stored in the shared ref so that the next value can cancel it.
                state.element = (target as CoroutineScope).launch(start = CoroutineStart.DEFAULT) {
                    LoadSessionJob(source, owner, e).invoke()
                }
            }
            else -> {
                val event = e as Interaction
                val streamCursor = ref as Ref.IntRef
                val continuationCursor = source as Ref.IntRef
                val contractCursor = target as Ref.IntRef
                // Start events add one to their counter and end or cancel events subtract one.
                // Other interactions change nothing.
                when (event) {
                    is PressInteraction.Press -> streamCursor.element = streamCursor.element + 1
                    is PressInteraction.Release -> streamCursor.element = streamCursor.element - 1
                    is PressInteraction.Cancel -> streamCursor.element = streamCursor.element - 1
                    is HoverInteraction.Enter -> contractCursor.element = contractCursor.element + 1
                    is HoverInteraction.Exit -> contractCursor.element = contractCursor.element - 1
                    is FocusInteraction.Focus -> continuationCursor.element = continuationCursor.element + 1
                    is FocusInteraction.Unfocus -> continuationCursor.element = continuationCursor.element - 1
                    else -> Unit
                }

                // Example: Press then Cancel moves the press count from 1 to 0, so isPressed turns
                // true and then false. Two Hover Enters and one Exit leave a count of 1, so the
                // node stays hovered.
                val newOperationState = streamCursor.element > 0
                val newContractState = contractCursor.element > 0
                val newStreamState = continuationCursor.element > 0
                val state = owner as PressIndicationNode
                // Only flags that actually change are written, and the node is redrawn once at
                // most, however many changed.
                var changed = false
                if (state.isPressed != newOperationState) {
                    state.isPressed = newOperationState
                    changed = true
                }
                if (state.isHovered != newContractState) {
                    state.isHovered = newContractState
                    changed = true
                }
                if (state.isFocused != newStreamState) {
                    state.isFocused = newStreamState
                    changed = true
                }
                if (changed) state.invalidateDraw()
            }
        }
    }

    /** Подгрузка следующей страницы при прокрутке до конца списка. */
    suspend fun loadNextPage(lastVisible: Int) {
        val list = ref as SnapshotStateList<Product>
        val hasMore = source as MutableState<CatalogPage?>
        val loading = owner as MutableState<Boolean>
        val listState = target as LazyListState
        // A null page counts as a total of 0, so nothing loads until the first page has arrived in
        // pageState.
        val total = hasMore.value?.total ?: 0
        // Returns early while a load is running, or once the list holds as many items as total.
        if (loading.value || list.size >= total) return
        // Loads only when the last visible index is within five of the end. With 24 items, index
        // 19 or higher passes, since 24 - 5 = 19.
        if (lastVisible < listState.layoutInfo.totalItemsCount - 5) return
        // loading is set before the suspending fetch, so other readers of this state see that a
        // load is in progress.
        loading.value = true
        // A failed fetch is caught. The list and pageNumber stay as they were, so the same page is
        // asked for on a later scroll.
        runCatching {
            MarketApi.fetchCatalog(page = pageNumber, limit = 24)
        }.onSuccess { result ->
            list.addAll(result.products)
            pageNumber++
        }
        // loading is cleared after both success and failure.
        loading.value = false
    }
}
