/*
 * Turns the list held in itemsState into keyed LazyColumn rows when invoked with a LazyListScope.
 * Kind 0 renders each entry with ChatMessageRow keyed by chatMessageKey, and any other kind uses
 * ProductRow keyed by productKey.
 */
package app.checkout2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import app.theme.AppColors

// Строит элементы LazyColumn из списка в itemsState; kind выбирает вариант строки.
class LazyListBuilder2(val kind: Int,
                       val callbacks: AppColors,
                       val itemsState: MutableState<Any?>) : (LazyListScope) -> Unit {
  /**
   * Both branches assume itemsState holds a List, so any other value throws ClassCastException.
   */
  override fun invoke(scope: LazyListScope): Unit = when (kind) {
    0 -> {
      val messages = itemsState.value as List<Any?>
      scope.items(messages, key = { chatMessageKey(it) }) { message -> ChatMessageRow(message, callbacks) }
    }
    else -> {
      val products = itemsState.value as List<Any?>
      scope.items(products, key = { productKey(it) }) { product -> ProductRow(product, callbacks) }
    }
  }
}
