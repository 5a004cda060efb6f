package app.checkout2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import app.market.ui.EmptyStateContent
import app.theme.AppColors

/**
 * Строит содержимое списка: блок отзывов, товары, история,
 * блок результатов поиска и пустое состояние.
 */
class ReviewListContent(
    val reviewItems: ArrayList<WaitingReview>,
    val pendingItems: ArrayList<CatalogData.CounterItem>,
    val historyItems: List<CatalogData.CounterItem>,
    val callbacks: AppColors,
    val queryState: MutableState<String>,
    val listState: OptionalCloseable,
    val onItemClick: (CatalogData.CounterItem) -> Unit,
    val onHistoryClick: (ProductCache.HistoryItem) -> Unit,
    val resultsState: MutableState<List<ProductCache.HistoryItem>>,
    val onResultClick: (ProductCache.HistoryItem) -> Unit,
    val suggestionsState: MutableState<List<String>>,
) : (LazyListScope) -> Unit {


    /** Дополняет список блоками: отзывы, товары, история, результаты, пустое состояние. */
    override fun invoke(scope: LazyListScope) {
        scope.apply {

        // The review button block is added only when there are waiting reviews.
        if (reviewItems.isNotEmpty()) {
            item {
                ReviewButtonSection(
                    reviewItems,
                    callbacks,
                    queryState,
                )
            }
        }

        // Keys are product names, so two pending items with the same name would give a duplicate
        // key.
        items(pendingItems, key = { it.name }) { o ->
            CatalogItemLambda(o, listState, onItemClick, callbacks)
        }

        // History appears as one item after the products, and only when non-empty.
        if (historyItems.isNotEmpty()) {
            item {
                ReviewContent(
                    callbacks,
                    historyItems,
                    listState,
                    onHistoryClick,
                )
            }
        }

        // Search results are drawn as one item; its content reads the query from queryState, not
        // from resultsState.
        if (resultsState.value.isNotEmpty()) {
            item {
                SearchResultsContent(
                    callbacks,
                    listState,
                    onResultClick,
                    queryState,
                )
            }
        }

        // Пустое состояние: запрос задан, но нет ни результатов, ни подсказок.
        if (!TextUtils2.isBlank(queryState.value) && resultsState.value.isEmpty() && suggestionsState.value.isEmpty()) {
            // The empty state is shown only for a non-blank query with no results and no
            // suggestions, so a blank query never shows it.
            item {
                EmptyStateContent(
                    callbacks,
                )
            }
        }
        }
    }
}
