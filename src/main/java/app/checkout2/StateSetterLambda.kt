/*
 * Wraps one MutableState and a mode into a single-argument lambda, serving many UI callbacks with
 * one class. Most modes write p1 into the state, some only after filtering or a length check;
 * modes 15, 22, 23 and 24 instead read the state to compute an image or a filter result, and mode
 * 7 uses the state's list to declare lazy list items.
 */
package app.checkout2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import app.ui.IndexedKeyLambda
import kotlin.math.max
import ru.dorletro.market.data.Product
import ru.dorletro.market.data.Promo
import ru.dorletro.market.data.WarehouseOrder

@Suppress("UNCHECKED_CAST")
class StateSetterLambda(
    target: MutableState<*>,
    val mode: Int,
) : (Any?) -> Any? {
    /**
     * Cast once so every mode can assign; the caller must pair each mode with a state of the
     * matching value type.
     */
    val target = target as MutableState<Any?>

    override fun invoke(p1: Any?): Any? = when (mode) {
        0 -> { target.value = p1 as String; Unit }
        1 -> { target.value = p1 as String; Unit }
        // Keeps only digits, at most six: "12-34 567" becomes "123456".
        2 -> { target.value = (p1 as String).filter { it.isDigit() }.take(6); Unit }
        3 -> { target.value = p1 as String; Unit }
        4 -> { target.value = p1 as String; Unit }
        5 -> {
            val measured = p1 as O0.I_2
            if (measured.d()) {
                // When d() is true the value drops by 0.05 but not below 0.65: 0.8 becomes 0.75,
                // 0.68 becomes 0.65, and at 0.66 or lower nothing changes.
                if ((target.value as Number).toFloat() > 0.66f) {
                    target.value = max(0.65f, (target.value as Number).toFloat() - 0.05f)
                }
            }
            Unit
        }
        6 -> { target.value = p1 as Product; Unit }
        7 -> {
            val scope = p1 as LazyListScope
            val value = target.value as List<*>
            val keySelector = KeySelectorLambda(7)
            // Count, keys, content types and rows all come from the list read once here, so the
            // item count and the per-index lambdas agree.
            val size = value.size
            val key = IndexedKeyLambda(keySelector, 26, value)
            val contentType = ContentTypeLambda(10, value)
            val itemRow = ItemRowLambda(0, value)
            scope.items(size, key, contentType, composableLambdaInstance(-632812321, true, itemRow))
            Unit
        }
        8 -> { target.value = p1 as Product; Unit }
        9 -> {
            val s = p1 as String
            // Input over 4000 characters is dropped rather than cut, so the state keeps its
            // previous text.
            if (s.length <= 4000) {
                target.value = s
            }
            Unit
        }
        10 -> { target.value = p1 as String; Unit }
        11 -> { target.value = p1 as String; Unit }
        12 -> { target.value = p1 as String; Unit }
        13 -> { target.value = p1 as String; Unit }
        14 -> { target.value = p1 as String; Unit }
        15 -> {
            // Prefers the image of a product whose code matches the promo's productCode under
            // X3.s_2.h, with a null productCode passed as "", then any product image, else null.
            val promo = p1 as Promo
            (target.value as List<Product>)
                .firstOrNull { X3.s_2.h(it.code, promo.productCode ?: "") && it.image != null }?.image
                ?: (target.value as List<Product>).firstOrNull { it.image != null }?.image
        }
        16 -> {
            val s = p1 as String
            if (s.length <= 4000) {
                target.value = s
            }
            Unit
        }
        17 -> { target.value = p1 as String; Unit }
        18 -> { target.value = p1 as String; Unit }
        19 -> { target.value = p1 as String; Unit }
        20 -> { target.value = p1 as String; Unit }
        21 -> { target.value = p1 as String; Unit }
        22 -> {
            val order = p1 as WarehouseOrder
            val filter = (target.value as Number).toInt()
            val type = order.deliveryType
            // Filter 1 keeps pickup orders only; any other value keeps orders that are not pickup,
            // not at a pvz point, and neither delivering nor completed.
            if (filter == 1) {
                type == "pickup"
            } else {
                !(type == "pickup" || order.pointType == "pvz"
                    || listOf("delivering", "completed").contains(order.status))
            }
        }
        23 -> {
            // A blank query matches every order; otherwise the trimmed query must occur in the
            // order number, ignoring case.
            val order = p1 as WarehouseOrder
            (target.value as String).isBlank()
                || order.number.contains((target.value as String).trim(), ignoreCase = true)
        }
        24 -> {
            val right = p1 as String
            (target.value as List<*>).contains("*") || (target.value as List<*>).contains(right)
        }
        25 -> { target.value = p1 as Int; Unit }
        26 -> { target.value = p1 as String; Unit }
        27 -> { target.value = p1 as String; Unit }
        28 -> {
            val s = p1 as String
            // Same rule as modes 9 and 16, with an 80-character cap.
            if (s.length <= 80) {
                target.value = s
            }
            Unit
        }
        else -> {
            // p1 is only type-checked; any value of that type sets the state to true.
            p1 as k0.b_2
            target.value = true
            Unit
        }
    }
}
