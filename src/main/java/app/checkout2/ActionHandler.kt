/*
 * Turns Compose state holders into event callbacks. The three select actions first set their
 * Boolean state to false and then pass the chosen product, category or token on. The submit action
 * forwards the query text from a keyboard action only when that text is not blank.
 */
package app.checkout2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import ru.dorletro.market.data.Product

fun MutableState<Boolean>.selectProductAction(callback: (Product) -> Unit): (Product) -> Unit = { product ->
    value = false
    callback(product)
}

fun MutableState<Boolean>.selectCategoryAction(callback: (String) -> Unit): (String) -> Unit = { category ->
    value = false
    callback(category)
}

fun MutableState<Boolean>.selectTokenAction(callback: (String) -> Unit): (String) -> Unit = { token ->
    value = false
    callback(token)
}

fun MutableState<String>.submitQueryAction(callback: (String) -> Unit): KeyboardActionScope.() -> Unit = {
    if (!this@submitQueryAction.value.isBlank()) {
        callback(this@submitQueryAction.value)
    }
}

/**
 * Rows are keyed by position and title, so two products with the same title still get distinct keys.
 */
fun MutableState<List<Product>>.productRowContent(callback: (Product) -> Unit): LazyListScope.() -> Unit = {
    itemsIndexed(
        this@productRowContent.value,
        key = { index, product -> "$index:${product.title}" },
    ) { _, product ->
        ProductListContent(product, callback)
    }
}
