/*
 * Runs one of twelve single-argument UI actions picked by kind, each reading its inputs from first
 * and second. They clear focus, navigate, fill a JSON builder with a coordinate or a title and
 * address pair, and declare lazy grid or list items. Others react to a boolean by refreshing
 * notification availability, draw a falling piece, register a lifecycle observer, remove a posted
 * runnable or unlock a mutex. Every branch returns Unit except kind 9, which returns an object
 * built from the owner and the observer.
 */
package app.market.ui

import B.ItemKeyLambda
import B.ObserverDisposable
import B0.LazyKeyProvider
import D.LazyListScope
import E.LazyGridScope
import E0.SoftwareKeyboardController
import app.theme.AppColors
import S.MutableState
import S.State
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.checkout.AppHelper
import app.checkout2.CallbackAdapter
import app.checkout2.CatalogItemsContent
import app.checkout2.ItemMapper
import app.checkout2.LifecycleObserverAdapter
import app.checkout2.ListIndexAccessLambda
import app.checkout2.Piece
import app.checkout2.ProductListContent
import b4.HandlerContext
import c0.SnapshotStateList
import j0.FocusManager
import j4.Mutex
import k0.Offset
import k0.Size
import n0.DrawScope
import n0.rotate
import kotlin.math.sin
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put

/** Single-argument UI callbacks; [kind] selects which one runs. */
class UiContentLambda(
    val first: Any?,
    val kind: Int,
    val second: Any?,
) : (Any) -> Any {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(a: Any): Any {
        when (kind) {
            0 -> {
                // Hides the keyboard and drops focus.
                (first as SoftwareKeyboardController?)?.hide()
                (second as FocusManager).clearFocus()
            }
            1 -> {
                val dest = a as String
                // The "catalog" destination clears the history and switches the tab instead of
                // being pushed. Any other string goes to navigateTo.
                if (dest == "catalog") {
                    (first as NavHistory).clearHistory()
                    (second as MutableState<Tab>).value = Tab.Catalog
                } else {
                    (first as NavHistory).navigateTo(dest)
                }
            }
            2 -> {
                val v = a as JsonObjectBuilder
                // The nullable casts let a missing coordinate be written, which stores a JSON null
                // under the key.
                v.put("lat", first as Double?)
                v.put("lon", second as Double?)
            }
            3 -> {
                val v = a as JsonObjectBuilder
                v.put("title", first as String?)
                v.put("address", second as String?)
            }
            4 -> {
                val count = a as LazyGridScope
                val products = first as SnapshotStateList<*>
                val click = second as (Any?) -> Unit
                // The item count is the list size at the moment items is called. Keys and content
                // types come from helper objects that hold the same list, and each cell renders
                // the product at idx with the click callback.
                count.items(
                    count = products.size,
                    key = ItemKeyLambda(ItemMapper(1), 20, products),
                    contentType = ListIndexAccessLambda(6, products),
                ) { idx ->
                    ProductListContent(products, click, idx)
                }
            }
            5 -> {
                val count = a as LazyListScope
                val products = first as List<*>
                val click = second as (Any?) -> Unit
                // Follows the same pattern as kind 4, but declares rows in a lazy list scope over
                // a plain List.
                count.items(
                    count = products.size,
                    key = ItemKeyLambda(ItemMapper(2), 21, products),
                    contentType = ListIndexAccessLambda(7, products),
                ) { idx ->
                    ProductListContent(products, click, idx)
                }
            }
            6 -> {
                val ok = a as Boolean
                // A false argument leaves the state unchanged. Only true re-checks notification
                // availability and stores the result.
                if (ok) {
                    val notifOn = AppHelper.notificationsAvailable(first as Context)
                    (second as MutableState<Boolean>).value = notifOn
                }
            }
            7 -> {
                val scope = a as DrawScope
                val anim = second as State<Float>
                val t = anim.value
                // Progress at or below zero draws nothing for this frame.
                if (t <= 0f) return Unit
                val state = first as Piece
                // Moves the piece down with the progress, swaying sideways, rotated around its position.
                with(scope) {
                    // With width 400, height 800, spin 0.5 and t 0.5, the center x is 200 plus
                    // sin(3)·18 ≈ 2.5, so about 202.5, and y is 400.
                    val cx = size.width * state.spin
                    val cy = t * size.height
                    val wobble = sin(t * 6f) * 18f
                    // The angle grows linearly with t and is scaled by the piece's yOffset.
                    val angle = t * state.yOffset
                    val c = Offset(cx + wobble, cy)
                    rotate(angle, c) {
                        // When the width flag is set, the piece is a circle of diameter alpha.
                        // Otherwise it is an alpha by height rectangle whose top-left corner, not
                        // its center, sits at c.
                        if (state.width) {
                            drawCircle(state.color, radius = state.alpha.toPx() / 2f, center = c)
                        } else {
                            drawRect(state.color, topLeft = c, size = Size(state.alpha.toPx(), state.height.toPx()))
                        }
                    }
                }
            }
            8 -> {
                val count = a as LazyListScope
                val products = first as ArrayList<*>
                val colors = second as AppColors
                count.items(
                    count = products.size,
                    key = CallbackAdapter(ItemMapper(21), 6, products),
                    contentType = LazyKeyProvider(8, products),
                ) { idx ->
                    CatalogItemsContent(products, colors, idx)
                }
            }
            9 -> {
                val key = first as LifecycleOwner
                val observer = LifecycleObserverAdapter(0, second as MutableState<*>)
                // The observer is added before returning, and the returned object carries both the
                // owner and the observer.
                key.lifecycle.addObserver(observer)
                return ObserverDisposable(key, 6, observer)
            }
            10 -> {
                val h = first as HandlerContext
                val r = second as Runnable
                // Removing the runnable only has an effect if it is still queued on that handler;
                // otherwise the call does nothing.
                h.handler.removeCallbacks(r)
            }
            else -> {
                (first as Mutex).unlock(null)
            }
        }
        return Unit
    }
}
