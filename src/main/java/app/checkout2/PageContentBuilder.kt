/*
 * Builds LazyColumn content whose shape depends on which public constructor was used: the first
 * fixes kind 0, a catalog page, and the second fixes kind 1, a chat with request cards. Both pass
 * into one private constructor that stores every argument untyped, so each field's meaning depends
 * on the kind, and invoke casts fields back to what its branch expects. In kind 0 the filter and
 * category sections appear only when the current CatalogPage has them. Kind 1 appends a pending
 * bubble, a typing indicator and the open requests after the messages.
 */
package app.checkout2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.theme.AppColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject
import ru.dorletro.market.data.CatalogPage

// Содержимое LazyColumn: страница каталога (kind 0) или лента сообщений с заявками (kind 1).
class PageContentBuilder private constructor(val kind: Int,
                                             val catalogState: MutableState<*>,
                                             val bindings: Any?,
                                             val onSend: Any?,
                                             val sendAction: Any?,
                                             val draftState: MutableState<*>,
                                             val typingA: Any?,
                                             val typingB: Any?,
                                             val messagesState: Any?,
                                             val dispatcher: Any?,
                                             val sendTranslationAction: Any?) :
    (LazyListScope) -> Unit {
  /**
   * Kind 0 wiring: dispatcher must be a State whose value is the product list, and messagesState
   * is only a lambda passed on to ToolbarActions.
   */
  constructor(
    catalogState: MutableState<*>,
    bindings: SnapshotStateMap<*, *>,
    sendAction: Function1<*, *>,
    sendTranslationAction: Function0<*>,
    draftState: MutableState<*>,
    typingA: Function0<*>,
    typingB: Function0<*>,
    messagesState: Function0<*>,
    onSend: Function1<*, *>,
    dispatcher: State<*>,
  ) : this(0, catalogState, bindings, onSend, sendAction, draftState, typingA, typingB,
      messagesState, dispatcher, sendTranslationAction)

  /**
   * Kind 1 wiring: bindings reads a named field from an object, onSend carries the AppColors, and
   * typingA, typingB and messagesState are states read in invoke.
   */
  constructor(
    catalogState: MutableState<*>,
    bindings: Function2<*, *, *>,
    onSend: AppColors,
    sendAction: Function1<*, *>,
    draftState: MutableState<*>,
    typingA: MutableState<*>,
    typingB: MutableState<*>,
    messagesState: MutableState<*>,
    dispatcher: CoroutineScope,
    sendTranslationAction: Function0<*>,
  ) : this(1, catalogState, bindings, onSend, sendAction, draftState, typingA, typingB,
      messagesState, dispatcher, sendTranslationAction)

  override fun invoke(listScope: LazyListScope) {
    when (kind) {
      0 -> {
        val page = catalogState.value as CatalogPage?
        if (page != null) {
          // takeIf turns an empty filter list into null, so FilterSection is skipped both when the
          // list is empty and when it is absent.
          val filters = page.filters?.takeIf { it.isNotEmpty() }
          if (filters != null) {
            listScope.item {
              FilterSection(filters, bindings as SnapshotStateMap<*, *>, catalogState, sendAction)
            }
          }
        }
        listScope.item { SearchHeader(sendTranslationAction, draftState) }
        listScope.item { ToolbarActions(typingA, typingB, messagesState) }
        // Reads catalogState again instead of reusing page. With a null page the category chips
        // are skipped, but the search header, toolbar, products and bottom spacer still appear.
        val categories = (catalogState.value as CatalogPage?)?.categories?.takeIf { it.isNotEmpty() }
        if (categories != null) {
          listScope.item { CategoryChips(categories, onSend) }
        }
        listScope.item { ProductsHeader() }
        val products = (dispatcher as State<*>).value as List<Any?>
        listScope.items(products, key = { catalogProductKey(it) }) { product ->
          CatalogProductRow(product, onSend)
        }
        listScope.item { ListBottomSpacer() }
      }
      else -> {
        val messages = catalogState.value as List<Any?>
        val field = bindings as (Any?, String) -> Any?
        listScope.items(messages, key = { messageKey(field, it) }) { message ->
          MessageBubble(message, field, onSend as AppColors, sendAction)
        }
        val pendingDraft = draftState.value as String?
        if (pendingDraft != null) {
          listScope.item(key = "pending") { PendingMessage(onSend as AppColors, pendingDraft) }
        }
        // Shows a single indicator row if either typing flag is true.
        if ((typingA as State<*>).value as Boolean || (typingB as State<*>).value as Boolean) {
          listScope.item(key = "typing") { TypingIndicator() }
        }
        // Только заявки в статусах requested и confirmed.
        val requests = ((messagesState as State<*>).value as List<JsonObject>).filter {
          // Drops any request whose status field is neither requested nor confirmed, for example
          // completed, before cards are built.
          listOf("requested", "confirmed").contains(field(it, "status"))
        }
        listScope.items(requests, key = { requestKey(field, it) }) { request ->
          RequestCard(request, field, onSend as AppColors, dispatcher as CoroutineScope,
              sendTranslationAction as () -> Unit)
        }
      }
    }
  }
}
