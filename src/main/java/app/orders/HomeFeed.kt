package app.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.checkout.MarketApi
import app.checkout.PriceCalculator
import app.checkout.ProductCatalog
import app.checkout.UnreadTracker
import app.checkout2.PrefetchLoop
import app.checkout2.ProductListContent
import app.checkout2.SettingsHolder as HomeSignals
import app.market.ui.HomeDealsIntro
import app.market.ui.ProductRowHeader
import app.theme.LocalAppColors
import ru.dorletro.market.data.CatalogPage
import ru.dorletro.market.data.Product
import ru.dorletro.market.data.Promo

/** The loading behind HomeScreen: promotions, the catalogue's first page and more as the list nears its end, loyalty. */
object HomeFeed {
    private const val PAGE_SIZE = 12

    // Catalogue pages fetched so far; the shown count can be smaller once repeated titles are dropped.
    private var fetchedPages = 1

    // Fills the local search index while the feed is on screen.
    suspend fun prefetch() = PrefetchLoop()

    /**
     * Promotions (which also price the products), the first page and loyalty (kept in the cache for
     * the profile). A request that fails leaves what is shown; offline, the stored page stays.
     */
    suspend fun load(items: SnapshotStateList<Product>, page: MutableState<CatalogPage?>, promo: MutableState<Promo?>) {
        runCatching { MarketApi.fetchPromos() }.getOrNull()?.let { promos ->
            PriceCalculator.scope.value = promos
            promo.value = promos.firstOrNull()
            HomeCache.promo = promo.value
        }
        val first = runCatching { MarketApi.fetchCatalog(limit = PAGE_SIZE, isAdmin = false) }.getOrNull()
        if (first != null) {
            items.clear()
            items.addAll(first.items)
            fetchedPages = 1
            show(page, first)
        } else if (items.isEmpty()) {
            page.value?.let { items.addAll(it.items) }
        }
        runCatching { MarketApi.fetchLoyalty() }
    }

    // Loads again when the refresh signal has moved since [seen].
    suspend fun refresh(seen: MutableState<Int>, page: MutableState<CatalogPage?>, promo: MutableState<Promo?>, items: SnapshotStateList<Product>) {
        val signal = HomeSignals.refresh.intValue
        if (signal == seen.value) return
        seen.value = signal
        load(items, page, promo)
    }

    // Marks the products on the page that sell below their old price: the deals row.
    fun syncFlags(page: MutableState<CatalogPage?>, flags: SnapshotStateMap<String, Boolean>) {
        page.value?.items.orEmpty().forEach { flags[it.title] = it.getDisplayOldPrice() != null }
    }

    /** Fetches the next page whenever the list shows its last rows, until the catalogue's total is reached. */
    suspend fun loadMore(listState: LazyListState, items: SnapshotStateList<Product>, page: MutableState<CatalogPage?>, loading: MutableState<Boolean>) {
        // Emits the item count while the end is in view, so each page that lands asks again.
        snapshotFlow {
            val info = listState.layoutInfo
            val last = info.visibleItemsInfo.lastOrNull()?.index ?: -1
            if (last >= info.totalItemsCount - 3) info.totalItemsCount else -1
        }.collect { count ->
            val shown = page.value ?: return@collect
            if (count < 0 || loading.value || items.isEmpty() || items.size >= shown.total) return@collect
            loading.value = true
            val next = runCatching { MarketApi.fetchCatalog(page = fetchedPages + 1, limit = PAGE_SIZE, isAdmin = false) }.getOrNull()
            if (next != null) {
                fetchedPages++
                items.addAll(next.items.filter { new -> items.none { it.title == new.title } })
                show(page, shown.copy(items = items.toList(), total = if (next.items.isEmpty()) items.size else next.total))
            }
            loading.value = false
        }
    }

    private fun show(page: MutableState<CatalogPage?>, value: CatalogPage) {
        page.value = value
        HomeCache.page = value
    }
}

/** The rows of the home feed under the top bar. */
fun LazyListScope.homeFeed(
    page: MutableState<CatalogPage?>,
    flags: SnapshotStateMap<String, Boolean>,
    onOpenCategory: (String) -> Unit,
    onRepeatOrder: () -> Unit,
    promo: MutableState<Promo?>,
    onOpenFavorites: () -> Unit,
    onOpenMessages: () -> Unit,
    onOpenPromo: () -> Unit,
    onOpenProduct: (Product) -> Unit,
    feedEmpty: State<Boolean>,
) {
    val shown = page.value
    val products = shown?.items.orEmpty()
    // "categories" opens the catalogue's list of categories.
    item { promoBanner(promo.value, onPromosClick = onOpenPromo, onCategoriesClick = { onOpenCategory("categories") }) }
    item { DeliveryTabs(onOpenFavorites, onOpenMessages, onRepeatOrder, UnreadTracker.unreadFlow.value || UnreadTracker.pendingFlow.value) }
    val categories = shown?.categories.orEmpty()
    if (categories.isNotEmpty()) item {
        LazyRow(Modifier.padding(top = 16.dp), contentPadding = PaddingValues(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            items(categories) { name ->
                val image = shown?.categoryMedia?.get(name)?.img ?: ProductCatalog.findImageUrl(name)
                Box(Modifier.width(64.dp)) { ShowLabeledRow(name, image.orEmpty()) { onOpenCategory(name) } }
            }
        }
    }
    val deals = products.filter { flags[it.title] == true }
    if (deals.isNotEmpty()) {
        item { TitleBlock("Выгодно ", "сейчас") }
        if (promo.value == null) item { Box(Modifier.padding(horizontal = 12.dp)) { HomeDealsIntro(LocalAppColors.current) } }
        item {
            LazyRow(contentPadding = PaddingValues(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                items(deals.size, key = { deals[it].title }) { Box(Modifier.width(152.dp)) { ProductListContent(1, it, deals, onOpenProduct) } }
            }
        }
    }
    if (products.isNotEmpty()) item { Box(Modifier.padding(start = 12.dp, top = 14.dp, bottom = 6.dp)) { ProductRowHeader(LocalAppColors.current) } }
    // Two cards a row (ProductListContent's rows section).
    val rows = products.chunked(2)
    items(rows.size) { ProductListContent(4, it, rows, onOpenProduct) }
    // Until the live feed has come in, blank cards stand where its products will be.
    if (feedEmpty.value) items(2) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            repeat(2) { Box(Modifier.weight(1f).aspectRatio(0.62f).clip(RoundedCornerShape(14.dp)).background(LocalAppColors.current.imageBackground)) }
        }
    }
}
