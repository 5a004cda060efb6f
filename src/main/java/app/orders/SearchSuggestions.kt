package app.orders

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.checkout.ProductCatalog
import app.checkout2.productSearchCoroutine
import ru.dorletro.market.data.Product

/** Suggestions for the text typed into Home's search box. */
object SearchSuggestions {
    /**
     * Products for [query] (the local index, else the server) and the texts to offer for it; the
     * list shows when there are texts. A blank query clears both.
     */
    suspend fun load(
        context: Context,
        query: String,
        products: MutableState<List<Product>>,
        queries: MutableState<List<String>>,
        loading: MutableState<Boolean>,
        visible: MutableState<Boolean>,
    ) {
        productSearchCoroutine(context, mutableStateOf(query), products, mutableStateOf(emptyList()), loading, mutableStateOf(null))
        queries.value = ProductCatalog.searchPages(query, products.value, 10).map { it.text }
        visible.value = queries.value.isNotEmpty()
    }
}
