/*
 * Packs four untyped values and a kind code into one function object, and invoke casts its
 * argument and the values back to what that kind needs. Kinds 0, 2, 3 and the else branch add
 * keyed or paired rows to a LazyListScope. Kind 1 attaches a lifecycle observer in a
 * DisposableEffectScope and returns its dispose handle.
 */
package app.checkout2

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.LifecycleOwner
import app.theme.AppColors

// Содержимое списков экрана и подписка на жизненный цикл; kind выбирает вариант.
class ListSectionBuilder(val value0: Any?, val value1: Any?, val value2: Any?, val value3: Any?, val kind: Int) :
    (Any?) -> Any? {
  /**
   * Puts orders in value0, calculator in value1, svcUrl in value2 and reachable in value3, which
   * is the layout that kind 2 casts back.
   */
  constructor(
    orders: ArrayList<*>,
    reachable: SnapshotStateMap<*, *>,
    calculator: AppColors,
    svcUrl: MutableState<Any?>,
  ) : this(orders, calculator, svcUrl, reachable, 2)

  override fun invoke(p1: Any?): Any? {
    when (kind) {
      0 -> {
        p1 as LazyListScope

        val templates = value0 as List<Any?>
        p1.items(templates, key = { templateKey(it) }) { template ->
          TemplateCard(template, value1 as AppColors, value2, value3 as SnapshotStateMap<*, *>)
        }
      }
      1 -> {
        p1 as DisposableEffectScope

        val observer = ResumeObserver(value1 as Context,
            value2 as MutableState<Any?>, value3 as MutableState<Any?>)
        val owner = value0 as LifecycleOwner
        owner.lifecycle.addObserver(observer)
        // Returns the onDispose result rather than Unit, so the observer is removed when the
        // effect leaves composition. The other kinds fall through to the final Unit.
        return p1.onDispose { owner.lifecycle.removeObserver(observer) }
      }
      2 -> {
        p1 as LazyListScope

        val orders = value0 as ArrayList<Any?>
        p1.items(orders, key = { orderKey(it) }) { order ->
          OrderCard(order, value3 as SnapshotStateMap<*, *>, value1 as AppColors,
              value2 as MutableState<Any?>)
        }
      }
      3 -> {
        p1 as LazyListScope

        val options = value0 as List<Any?>
        p1.items(options, key = { optionKey(it) }) { option ->
          OptionChip(option, value1 as AppColors, value2, value3 as (Any?) -> Any?)
        }
      }
      else -> {
        p1 as LazyListScope

        // Шаблоны выводятся парами, по два в строке.
        val rows = (value0 as List<Any?>).chunked(2)
        // chunked(2) splits five templates into rows of 2, 2 and 1. Rows get no key, so they are
        // tracked by position.
        p1.items(rows) { row -> TemplateGridRow(row, value1 as AppColors) }
        p1.item { MoreFooter(value2 as String, value1 as AppColors, value3 as () -> Unit) }
      }
    }
    return Unit
  }
}
