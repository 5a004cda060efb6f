/*
 * Bundles a numbered UI action with three untyped arguments so it can be passed as a plain
 * zero-argument callback. Each call casts target, state and payload to the types its actionId
 * expects and then runs that action: filtering and sorting products, copying to the clipboard,
 * toggling a favorite, clearing a filter, forwarding input to callbacks, launching work, hiding an
 * unpaid order, or decoding a value. Arguments that do not match the casts for an id throw
 * ClassCastException.
 */
package app.checkout2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.checkout.ProductSpecParser
import app.orders.UnpaidOrdersStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.dorletro.market.data.Favorites
import ru.dorletro.market.data.Product
import ru.dorletro.market.data.Promo

internal class UiActionHandler(
    private val target: Any?,
    private val payload: Any?,
    private val state: Any?,
    private val actionId: Int,
) : () -> Any? {
    /**
     * This constructor takes state before payload, unlike the primary one, and swaps them back, so
     * the argument order at each call site matters.
     */
    constructor(target: Any?, state: MutableState<*>, payload: MutableState<*>, actionId: Int) :
        this(target, payload as Any?, state as Any?, actionId)

    override operator fun invoke(): Any? = when (actionId) {
        0 -> run {
            val p = target as SnapshotStateMap<String, Set<String>>
            val gOpt = state as MutableState<CategoryList>
            val pl = payload as SnapshotStateList<Product>

            // Filtering applies only when at least one filter has selected values.
            val filtered = if (p.values.isNotEmpty() && p.values.any { it.isNotEmpty() }) {
                pl.filter { product ->
                    p.isEmpty() || p.entries.all { (key, allowed) ->
                        if (allowed.isEmpty()) true
                        else {
                            // A product passes a key when any value parsed from its matching specs
                            // entries is in the allowed set; those entries need at least a key and
                            // a value. For example, filters {Color: {Red}, Size: {}} ignore Size
                            // and drop products that have no Color spec.
                            val values = product.specs
                                .filter { it.size >= 2 && it[0].trim() == key }
                                .flatMap { ProductSpecParser.splitSlashList(it[1]) }
                            values.isNotEmpty() && values.any { it in allowed }
                        }
                    }
                }
            } else pl.toList()

            // Ordinals 1 and 2 pick the two ProductComparator modes, and any other ordinal keeps
            // the filtered order.
            when (gOpt.value.ordinal) {
                1 -> filtered.sortedWith(ProductComparator(0))
                2 -> filtered.sortedWith(ProductComparator(1))
                else -> filtered
            }
        }
        1 -> run {
            val ctx = target as Context
            val orderId = payload as String
            val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            // If no clipboard service is returned, the copy is skipped, but the copied flag is
            // still set.
            cm?.setPrimaryClip(ClipData.newPlainText("Номер заказа", orderId))
            (state as MutableState<Boolean>).value = true
            Unit
        }
        2 -> run {
            val p = target as HapticFeedback
            val product = state as MutableState<Product>
            val isFavorite = payload as MutableState<Boolean>
            // The state takes the value returned by toggle rather than a local negation.
            isFavorite.value = Favorites.toggle(product.value)
            p.performHapticFeedback(HapticFeedbackType.LongPress)
            Unit
        }
        3 -> run {
            val p = target as SnapshotStateMap<String, Set<String>>
            val k = payload as String
            // Removing the key clears that filter, and the paired state is reset to null.
            p.remove(k)
            (state as MutableState<Any?>).value = null
            Unit
        }
        4 -> run {
            val p = target as (Int, String) -> Unit
            val a = state as MutableState<Int>
            val b = payload as MutableState<String>
            p.invoke(a.value, b.value)
            Unit
        }
        5 -> run {
            val ctx = target as Context
            val promo = payload as Promo
            val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("Промокод", promo.code))
            (state as MutableState<Boolean>).value = true
            Unit
        }
        6 -> run {
            val p = target as SoftwareKeyboardController?
            val a = state as MutableState<String>
            val b = payload as (String) -> Unit
            p?.hide()
            b.invoke(a.value)
            Unit
        }
        7 -> run {
            val p = target as CoroutineScope
            // SearchQueryClearer is constructed inside a new coroutine in the given scope, and
            // this call returns without waiting for it.
            p.launch { SearchQueryClearer(state as MutableState<String>, payload as MutableState<Int>) }
            Unit
        }
        8 -> run {
            val p = state as MutableState<Boolean>
            val value = target as String
            p.value = false
            // Only the first of the comma-separated values is launched.
            (payload as ActivityResultLauncher<String>).launch(value.split(",").first())
            Unit
        }
        9 -> run {
            val p = target as Context
            val orderId = (payload as MapScreenModel).id

            // UnpaidOrdersStore.hiddenIds is an in-memory cache of the stored set, read from
            // preferences only while it is still null.
            var hidden = UnpaidOrdersStore.hiddenIds
            if (hidden == null) {
                val stored = p.getSharedPreferences("dorletro", Context.MODE_PRIVATE)
                    .getStringSet("dorletro_unpaid_hidden", emptySet())
                hidden = (stored ?: emptySet()).toMutableSet()
                UnpaidOrdersStore.hiddenIds = hidden
            }

            // Only the 20 most recently hidden orders are kept.
            val updated = (hidden.toMutableSet() + orderId)
                .toList()
                .takeLast(20)
                .toMutableSet()
            // Adding an id that is already present leaves the set unchanged; with 20 stored ids, a
            // new one makes 21, and takeLast(20) drops the first one in the set's iteration order.
            UnpaidOrdersStore.hiddenIds = updated

            val sp = p.getSharedPreferences("dorletro", Context.MODE_PRIVATE)
            // apply() writes asynchronously, so the in-memory cache is what gets read back right
            // after.
            sp.edit().putStringSet("dorletro_unpaid_hidden", updated).apply()

            var nextHidden = UnpaidOrdersStore.hiddenIds
            if (nextHidden == null) {
                val stored = p.getSharedPreferences("dorletro", Context.MODE_PRIVATE)
                    .getStringSet("dorletro_unpaid_hidden", emptySet())
                nextHidden = (stored ?: emptySet()).toMutableSet()
                UnpaidOrdersStore.hiddenIds = nextHidden
            }
            // A read-only copy goes into state, so later changes to the cached mutable set do not
            // alter what the UI holds.
            val copy = nextHidden.toSet()
            (state as MutableState<Set<String>>).value = copy
            Unit
        }
        else -> {
            // Decodes a possibly null value: a nullable descriptor or a not-null mark decodes
            // through the deserializer with state as the previous value, and otherwise null is
            // read.
            val deserializer = payload as kotlinx.serialization.DeserializationStrategy<Any?>
            val decoder = target as kotlinx.serialization.encoding.AbstractDecoder
            if (deserializer.descriptor.isNullable || decoder.decodeNotNullMark()) decoder.decodeSerializableValue(deserializer, state)
            else decoder.decodeNull()
        }
    }
}
