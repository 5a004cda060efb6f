package app.orders

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout.ProductCatalog
import app.checkout2.loadProducts
import app.market.ui.EmptyResultsText
import app.market.ui.ProductSearchSuspend
import app.market.ui.Tab
import app.model.SearchSuggestion
import app.theme.AppColors
import kotlinx.coroutines.launch
import ru.dorletro.market.data.Product

/** The search screen as Home opens it over its feed. */
@Composable
fun SearchOverlay(
    query: String,
    onDismiss: () -> Unit,
    onOpenProduct: (Product) -> Unit,
    onOpenCategory: (String) -> Unit,
    onSearch: (String) -> Unit,
) = SearchContent(query, onDismiss, onOpenProduct, onOpenCategory, onSearch)

// The search field's placeholder, under the typed text while there is none.
@Composable
fun SearchFieldDecoration(query: String, c: AppColors, innerTextField: @Composable () -> Unit) {
    Box {
        // Only an empty query shows the placeholder; a query of spaces hides it.
        if (query.isEmpty()) Text("Поиск по каталогу", color = c.placeholder, fontSize = 15.sp)
        innerTextField()
    }
}

/** Suggestions and products for [query]: the local index first, the server when the index has nothing. */
suspend fun suggestRun(query: String, onSuggestions: (List<SearchSuggestion>) -> Unit, onProducts: (List<Product>) -> Unit) {
    val suggestions = mutableStateOf(emptyList<SearchSuggestion>())
    val products = mutableStateOf(emptyList<Product>())
    // Fresh states on every run. Whatever loadProducts leaves in them goes to the callbacks, and
    // empty lists go if nothing was set.
    loadProducts(mutableStateOf(query), suggestions, products)
    onSuggestions(suggestions.value)
    onProducts(products.value)
}

@Composable
private fun ResultRow(title: String, note: String, c: AppColors, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp)) {
        Text(title, color = c.textPrimary, fontSize = 14.5.sp)
        if (note.isNotBlank()) Text(note, color = c.textSecondary, fontSize = 12.5.sp)
    }
}

/**
 * The search screen's list: text suggestions (a category opens it; another text opens the product
 * of that name, else the catalogue searched for it, as ProductSearchSuspend decides), then the
 * products found. Nothing found for a typed query says so.
 */
fun LazyListScope.searchResults(
    texts: List<SearchSuggestion>,
    productHints: List<SearchSuggestion>,
    productNames: List<String>,
    c: AppColors,
    query: String,
    keyboard: SoftwareKeyboardController?,
    onOpenProduct: (Product) -> Unit,
    onOpenCategory: (String) -> Unit,
    products: List<Product>,
    onSearchAll: (String) -> Unit,
    suggestions: List<SearchSuggestion>,
) {
    // Duplicates that differ only in case are dropped, and the first spelling is kept. For
    // example, "Mug" and "mug" give one row, "Mug".
    val textRows = (texts.map { it.text } + productNames).distinctBy { it.lowercase() }
    // Each row has its own scope, so a lookup it launches is cancelled when the row leaves
    // composition.
    items(textRows) { text ->
        val scope = rememberCoroutineScope()
        ResultRow(text, "", c) {
            keyboard?.hide()
            // A text exactly equal to some product's category, case included, opens that category.
            // Every product in productsById is checked.
            if (ProductCatalog.productsById.values.any { it.category == text }) {
                onOpenCategory(text)
            } else scope.launch {
                val product = mutableStateOf<Product?>(null)
                ProductSearchSuspend(mutableStateOf(text), product, mutableStateOf(Tab.Catalog))(this)
                // When no product is found, the text goes to the full search.
                product.value?.let(onOpenProduct) ?: onSearchAll(text)
            }
        }
    }
    // The products the suggestions name come first, then the rest of what was found.
    val shown = productHints.mapNotNull { it.product } + products.filter { p -> productHints.none { it.wbId == p.title } }
    // Titles are the keys, so each title must occur only once in shown.
    items(shown, key = { it.title }) { product ->
        ResultRow(product.name, listOf(product.subtitle, formatPrice(product.currentPrice)).filter { it.isNotBlank() }.joinToString(" · "), c) {
            keyboard?.hide()
            onOpenProduct(product)
        }
    }
    // The note needs a non-blank query, no products and no suggestions; text rows alone do not
    // count as results.
    if (query.isNotBlank() && products.isEmpty() && suggestions.isEmpty()) item { EmptyResultsText(c) }
}
