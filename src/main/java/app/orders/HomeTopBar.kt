package app.orders

import androidx.compose.runtime.Composable

/**
 * Home's header: the delivery address and a search box that opens the search screen; it shrinks as
 * the feed scrolls ([collapse] from 0 to 1).
 */
@Composable
fun HomeTopBar(
    address: String,
    query: String,
    collapse: Float,
    onQueryChange: (String) -> Unit,
    onSearchFocus: () -> Unit,
    onOpenSearch: () -> Unit,
    onOpenCatalog: () -> Unit,
    onAddressClick: () -> Unit,
) {
    addressSearchBar(
        address = address,
        query = query,
        collapse = collapse,
        onQueryChange = onQueryChange,
        onSearch = onSearchFocus,
        onSearchClick = onOpenSearch,
        onAction = onOpenCatalog,
        onAddressClick = onAddressClick,
    )
}
