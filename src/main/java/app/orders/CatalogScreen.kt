package app.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout.SwitchFunction1
import app.checkout.ValueGroup
import app.checkout2.CatalogFooter
import app.checkout2.CatalogHeader
import app.checkout2.CatalogLoader
import app.checkout2.CategoryList
import app.checkout2.FilterBarItem
import app.checkout2.FilterSheetContent
import app.checkout2.KeywordGroupBuilder
import app.checkout2.PagedProductLoader
import app.checkout2.FullSectionLoader
import app.checkout2.UiActionHandler
import app.icons.IconCatalog
import app.market.ui.AuthStateAction
import app.theme.DisplayFontFamily
import app.theme.LocalAppColors
import kotlinx.coroutines.launch
import ru.dorletro.market.data.CatalogPage
import ru.dorletro.market.data.Product

/** The back arrow turned to point forward. */
fun Modifier.mirrored(): Modifier = scale(-1f, 1f)

/**
 * The catalogue: a category's products (all of them for a blank [category]) or those found for
 * [query], two to a row, 24 a page, the next page loading as the grid nears its end. The sort
 * chips reorder it (on the server and in the list), the filters narrow it by the products' spec
 * rows. [onClearSearch], where given, drops the query.
 */
@Composable
fun CatalogScreen(
    query: String,
    category: String,
    onOpenProduct: (Product) -> Unit,
    onOpenCategories: () -> Unit,
    onOpenFavorites: () -> Unit,
    onClearSearch: (() -> Unit)?,
) {
    val c = LocalAppColors.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // These are keyed on the query, so a new query resets them. Between changes, the header and
    // the loaders may change them without the caller.
    val queryState = remember(query) { mutableStateOf(query) }
    val categoryState = remember(category) { mutableStateOf(category) }
    val queryKey = remember(query) { mutableStateOf<String?>(query) }
    // This state has no key, so the chosen sort carries over to a new query or category. Where it
    // reads null, Default is shown and requested.
    val sort = remember { mutableStateOf<CategoryList?>(CategoryList.Default) }
    // The list, page and next page number start afresh for each query or category pair. Page 1
    // comes from the first load, so more pages start at 2.
    val items = remember(query, category) { mutableStateListOf<Product>() }
    val page = remember(query, category) { mutableStateOf<CatalogPage?>(null) }
    val nextPage = remember(query, category) { mutableStateOf(2) }
    // These flags and the error outlive a change of query or category.
    val loadingMore = remember { mutableStateOf(false) }
    val collecting = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val showFilters = remember { mutableStateOf(false) }
    // Filter choices map a group to its chosen values. A new query or category drops them all.
    val selections = remember(query, category) { mutableStateMapOf<String, Set<String>>() }
    val grid = rememberLazyGridState()
    // The grid's place is kept for the list as shown: its query, category, sort and filters.
    val shownList = listOf(query, category, sort.value, selections.toMap())
    // The key holds a copy of the selections. The effect restarts when the query, category, sort
    // or a chosen value differs, because the lists compare element by element.
    LaunchedEffect(shownList) { CatalogScroll.keepPlace(shownList, grid, this) }
    val sortKey: (CategoryList?) -> String = { SwitchFunction1(26)(it) as String }
    // The loader is made once per query and category, so it writes into the same keyed list and
    // page states as the grid reads.
    val loader = remember(query, category) { CatalogLoader(items, context, error, page, nextPage) }

    // The first page again whenever the query, the category or the sort changes.
    LaunchedEffect(loader) { snapshotFlow(AuthStateAction(queryState, categoryState, sort, 1)).collect(loader) }
    // The product index under the grid's last visible cell (the header takes cell 0). The pager
    // takes the sort string (it pages only while that is blank), the query and the category.
    LaunchedEffect(loader, sort.value) {
        // The pager is rebuilt for each sort because this effect is keyed on sort.value. The fresh
        // state therefore always starts from the new sort's string.
        val pager = PagedProductLoader(items, scope, page, mutableStateOf(sortKey(sort.value)), loadingMore, { category }, nextPage, queryKey, sort, context)
        // Subtracting one leaves the product index. With only the header visible, or nothing at
        // all, this gives -1 (0 - 1).
        snapshotFlow { (grid.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0) - 1 }.collect(pager)
    }
    // The filters need every product of the section: opening them loads the rest, with spec rows
    // (from the first 200 again after a new sort has brought back the first page alone).
    val fullPage = remember(query, category, sort.value) { mutableStateOf(1) }
    // The fullPage key is the state object, not its number. The effect restarts when the filters
    // open or close, or when a new query, category or sort makes a new counter.
    LaunchedEffect(showFilters.value, loader, fullPage) {
        @Suppress("UNCHECKED_CAST")
        FullSectionLoader(items, context, showFilters, loadingMore, collecting, queryState, categoryState, page, fullPage, sortKey, sort as MutableState<CategoryList>)()
    }
    @Suppress("UNCHECKED_CAST")
    val groups by remember(items) { derivedStateOf { KeywordGroupBuilder(items, 0)() as List<ValueGroup> } }
    @Suppress("UNCHECKED_CAST")
    val shown by remember(items) { derivedStateOf { UiActionHandler(selections, items, sort, 0)() as List<Product> } }

    Box(Modifier.fillMaxSize().background(c.background)) {
        Column(Modifier.fillMaxSize()) {
            Row(Modifier.fillMaxWidth().statusBarsPadding().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                RoundButton(IconCatalog.Catalog, "Категории", onOpenCategories)
                Text(
                    if (query.isNotBlank()) "«$query»" else "КАТАЛОГ",
                    Modifier.weight(1f).padding(horizontal = 12.dp),
                    color = c.textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = DisplayFontFamily, maxLines = 1,
                )
                if (onClearSearch != null) {
                    RoundButton(IconCatalog.closeIcon, "Сбросить поиск", onClearSearch)
                    Box(Modifier.size(8.dp))
                }
                RoundButton(IconCatalog.Favorites, "Избранное", onOpenFavorites)
            }
            // Only groups with at least one chosen value count toward the number on the filters
            // button.
            SortOptionChip(sort.value ?: CategoryList.Default, selections.values.count { it.isNotEmpty() }, { sort.value = it }, { showFilters.value = true })
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                state = grid,
                contentPadding = PaddingValues(12.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The header spans both columns and takes grid cell 0, which is why the pager
                // subtracts one.
                item(span = { GridItemSpan(maxLineSpan) }) { CatalogHeader(c, queryState, categoryState, page) }
                val message = error.value
                // While a load has failed, a full-width retry row appears. Its tap reloads the
                // first page for the current query, category and sort.
                if (message != null) {
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text("Не удалось загрузить каталог: $message", color = c.textSecondary, fontSize = 13.sp)
                            Text(
                                "Повторить",
                                Modifier.padding(top = 8.dp).clip(RoundedCornerShape(12.dp)).background(c.accent)
                                    .clickable { scope.launch { loader.loadCatalogPage(Triple(query, category, sort.value ?: CategoryList.Default)) } }
                                    .padding(horizontal = 18.dp, vertical = 10.dp),
                                color = Color.White, fontWeight = FontWeight.SemiBold,
                            )
                        }
                    }
                }
                // The index is part of the key, so two products with the same title never clash. A
                // lazy grid fails on duplicate keys.
                itemsIndexed(shown, key = { index, product -> "$index:${product.title}" }) { _, product -> ProductCard(product, onOpenProduct) }
                item(span = { GridItemSpan(maxLineSpan) }) { CatalogFooter(c, items, page, loadingMore) }
            }
        }
        if (showFilters.value) {
            // The dimmed backdrop closes the sheet when tapped outside it.
            Box(Modifier.fillMaxSize().background(Color(0x66000000)).clickable { showFilters.value = false }, contentAlignment = Alignment.BottomCenter) {
                // This click handler has no indication and does nothing. It takes the sheet's own
                // taps, so they never reach the backdrop and close it.
                Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp)).background(c.surface).clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {}.padding(top = 18.dp)) {
                    CatalogTabs(groups, selections, shown.size, collecting.value) { showFilters.value = false }
                }
            }
        }
    }
}

@Composable
private fun RoundButton(icon: ImageVector, label: String, onClick: () -> Unit) {
    val c = LocalAppColors.current
    Box(Modifier.size(38.dp).clip(RoundedCornerShape(11.dp)).background(c.surface).clickable(onClick = onClick), contentAlignment = Alignment.Center) {
        Icon(icon, label, Modifier.size(18.dp), tint = c.textPrimary)
    }
}

/**
 * The filter sheet's body: the section's filters ([groups]), what is chosen in each
 * ([selections]), how many products that leaves ([resultCount]) and whether the section is still
 * being collected ([loading]); [onApply] closes it.
 */
@Composable
fun CatalogTabs(groups: List<ValueGroup>, selections: SnapshotStateMap<String, Set<String>>, resultCount: Int, loading: Boolean, onApply: () -> Unit) {
    // Which groups are open lives only while the sheet is shown. Closing the sheet folds them all
    // again.
    val expanded = remember { mutableStateListOf<String>() }
    Column { FilterSheetContent(groups, loading, selections, expanded, onApply, resultCount) }
}

/**
 * The row over the grid: the filters button (with the number of filters in use) and one chip per
 * sort option, the chosen one filled.
 */
@Composable
fun SortOptionChip(selected: CategoryList, filterCount: Int, onSelect: (CategoryList) -> Unit, onFilters: () -> Unit) {
    val c = LocalAppColors.current
    LazyRow(contentPadding = PaddingValues(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        item { with(FilterBarItem(filterCount, c, onFilters)) { invoke() } }
        // The chosen chip is found by equality with [selected], so at most one chip is filled.
        items(CategoryList.items) { option ->
            val chosen = option == selected
            Box(
                Modifier.clip(RoundedCornerShape(999.dp))
                    .background(if (chosen) c.accent else c.surface)
                    .border(1.dp, if (chosen) c.accent else c.border, RoundedCornerShape(999.dp))
                    .clickable { onSelect(option) }
                    .padding(horizontal = 14.dp, vertical = 9.dp),
            ) {
                // The chosen chip pairs white text with the accent fill. The others use the
                // primary text colour on the surface.
                Text(option.title, color = if (chosen) Color.White else c.textPrimary, fontSize = 13.sp, fontWeight = if (chosen) FontWeight.SemiBold else FontWeight.Medium)
            }
        }
    }
}
