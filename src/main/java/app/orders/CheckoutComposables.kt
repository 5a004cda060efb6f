/*
 * Composables for a market home screen: a circular image tile with a caption, the home screen
 * itself, a row of three shortcut tiles, a two-part title, and a floating review prompt.
 * HomeScreen keeps all of its state in remembered holders. Helper objects (ReviewPrompts,
 * SearchSuggestions, HomeFeed, HomeScroll) run inside LaunchedEffect blocks and write their
 * results back into those holders, and the top bar, feed list and overlays read the same holders.
 * ReviewCard and RatingDialog are linked only through the ratingReview and ratingStars holders:
 * tapping a star fills them, which hides the card and shows the dialog.
 */
@file:JvmName("CheckoutComposables")

package app.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout.AppCounter as OrdersState
import app.checkout.AppUtils as SessionState
import app.checkout.MarketApi
import app.checkout.ProductCatalog as ProductCache
import app.checkout2.SettingsHolder as HomeSignals
import app.icons.IconCatalog as AppIcons
import app.theme.DisplayFontFamily as TitleFontFamily
import app.theme.LocalAppColors
import app.orders.formatProductCount as formatCount
import coil.compose.AsyncImage
import ru.dorletro.market.data.AddressBook
import ru.dorletro.market.data.Favorites
import ru.dorletro.market.data.Product
import ru.dorletro.market.data.WaitingReview

/**
 * Full-width clickable column with a square image clipped to a circle and one line of caption,
 * which ends in an ellipsis when too long. The label is used only to build the image URL through
 * MarketApi.imageUrl, and the title is only displayed.
 */
@Composable
fun ShowLabeledRow(title: String, label: String, onClick: () -> Unit) {
    val colors = LocalAppColors.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // aspectRatio(1f) makes the height equal the width, so CircleShape clips to a true circle.
        // The primary background left visible by the 2.5dp padding shows as a ring around the
        // inner image.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .clip(CircleShape)
                .background(colors.primary)
                .padding(2.5.dp)
        ) {
            // The inner imageBackground fills the circle wherever the loaded image draws nothing,
            // for example while loading.
            AsyncImage(
                model = MarketApi.imageUrl(label, true),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .clip(CircleShape)
                    .background(colors.imageBackground),
                contentScale = ContentScale.Crop,
            )
        }
        Text(
            title,
            modifier = Modifier.padding(top = 6.dp),
            color = colors.textSecondary,
            fontSize = 10.5.sp,
            textAlign = TextAlign.Center,
            lineHeight = 12.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

@Composable
fun HomeScreen(
    onOpenProduct: (Product) -> Unit,
    onOpenCatalog: () -> Unit,
    onOpenCategory: (String) -> Unit,
    onOpenFavorites: () -> Unit,
    onOpenMessages: () -> Unit,
    onRepeatOrder: () -> Unit,
    onOpenPromo: () -> Unit,
    onSearch: (String) -> Unit,
) {
    val colors = LocalAppColors.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val showAddressEditor = remember { mutableStateOf(false) }
    // Page and promo start from HomeCache when it holds a value. Otherwise the MarketApi call runs
    // once inside remember, and firstOrNull leaves promo null when there are no promos.
    val page = remember { mutableStateOf(HomeCache.page ?: MarketApi.catalogPage(12, null)) }
    val promo = remember { mutableStateOf(HomeCache.promo ?: MarketApi.getPromos().firstOrNull()) }
    // items is read from HomeCache once. It is handed to HomeFeed.load, refresh and loadMore, and
    // feedEmpty below observes it.
    val items = remember { HomeCache.items }
    val loadingMore = remember { mutableStateOf(false) }
    val showAddressSheet = remember { mutableStateOf(false) }
    val pendingReview = remember { mutableStateOf<WaitingReview?>(null) }
    val ratingReview = remember { mutableStateOf<WaitingReview?>(null) }
    val ratingStars = remember { mutableStateOf(0) }
    // Keyed on both version values, so a change in either cancels any running load and fetches the
    // waiting review again.
    LaunchedEffect(SessionState.version, OrdersState.version.value) {
        pendingReview.value = ReviewPrompts.loadWaitingReview()
    }
    val query = remember { mutableStateOf("") }
    val productSuggestions = remember { mutableStateOf(emptyList<Product>()) }
    val querySuggestions = remember { mutableStateOf(emptyList<String>()) }
    val suggestionsVisible = remember { mutableStateOf(false) }
    val showSearch = remember { mutableStateOf(false) }
    val suggestionsLoading = remember { mutableStateOf(false) }
    // Keyed on the query text, so each edit cancels the previous suggestion load and starts a new
    // one, which writes into the four passed holders.
    LaunchedEffect(query.value) {
        SearchSuggestions.load(
            context,
            query.value,
            productSuggestions,
            querySuggestions,
            suggestionsLoading,
            suggestionsVisible,
        )
    }
    // Hides the card only for this composition. pendingReview itself is left as it is.
    val reviewDismissed = remember { mutableStateOf(false) }
    // The card shows only while a review is pending, has not been dismissed and no rating dialog
    // is open. After a star tap, ratingReview becomes non-null, so the card disappears while
    // RatingDialog is shown.
    val shownReview = pendingReview.value?.takeIf { !reviewDismissed.value && ratingReview.value == null }
    LaunchedEffect(Unit) { HomeFeed.prefetch() }
    val productFlags = remember { mutableStateMapOf<String, Boolean>() }
    // Restarts whenever page.value changes, so the flags map is resynced against each newly loaded
    // page.
    LaunchedEffect(page.value) { HomeFeed.syncFlags(page, productFlags) }
    LaunchedEffect(Unit) { HomeFeed.load(items, page, promo) }
    // Seeded with the refresh signal's value at first composition. The effect below restarts on
    // every change of that signal and hands this holder to HomeFeed.refresh along with the feed
    // state.
    val lastRefreshSignal = remember { mutableStateOf(HomeSignals.refresh.value) }
    LaunchedEffect(HomeSignals.refresh.value) {
        HomeFeed.refresh(lastRefreshSignal, page, promo, items)
    }
    // derivedStateOf makes readers recompose only when the feed flips between empty and non-empty,
    // not on every item change.
    val feedEmpty = remember { derivedStateOf { items.isEmpty() } }
    // The list opens at the index and offset saved in HomeCache. atTop is seeded from the same
    // saved index so the first frame agrees with it.
    val listState = rememberLazyListState(HomeCache.firstVisibleItemIndex, HomeCache.firstVisibleItemScrollOffset)
    val atTop = remember { mutableStateOf(HomeCache.firstVisibleItemIndex == 0) }
    // trackTop keeps atTop current while scrolling. savePosition is keyed on the remembered
    // listState, so it starts once per list state.
    LaunchedEffect(Unit) { HomeScroll.trackTop(listState, atTop) }
    LaunchedEffect(listState) { HomeScroll.savePosition(listState, atTop) }
    // Same seeding pattern as the refresh signal: the current scroll-to-top value is captured
    // first, and each later change restarts the effect with this holder.
    val lastScrollSignal = remember { mutableStateOf(HomeSignals.scrollToTop.value) }
    LaunchedEffect(HomeSignals.scrollToTop.value) {
        HomeScroll.scrollToTopOnSignal(listState, lastScrollSignal)
    }
    LaunchedEffect(listState) { HomeFeed.loadMore(listState, items, page, loadingMore) }
    // collapseFraction reads list state inside derivedStateOf, so the top bar recomposes only when
    // the fraction actually changes, not on every scroll frame.
    val collapse = remember { derivedStateOf { HomeScroll.collapseFraction(listState) } }
    // Later children of this Box are drawn over earlier ones, so the review card and sheets placed
    // after the Column appear above the feed.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colors.background)
        ) {
            // Shortens the saved address for the top bar; without one, asks the user to set it
            val addressLabel = AddressBook.selected?.formatAddress()?.let { raw ->
                var parts = raw.split(",").map { it.trim() }.filter { it.isNotEmpty() }
                // Finds the first comma-separated part matching startRegex and drops everything
                // before it. A start of 0 leaves nothing to drop, and -1 (no match) keeps all
                // parts. Example: with parts [A, B, C] where B is the first match, the result is
                // [B, C].
                val start = parts.indexOfFirst { AddressFormat.startRegex.containsMatchIn(it) }
                if (start > 0) parts = parts.drop(start)
                // parts is empty only when the raw text holds nothing but commas and blanks, and
                // then the raw text is shown unchanged.
                if (parts.isEmpty()) {
                    raw
                } else {
                    // If a part begins with an anchor prefix, the label runs from that part to the
                    // end. Example: with [B, C, D] and C anchored, the label is "C, D".
                    val anchor = parts.indexOfFirst { AddressFormat.startsWithAny(it, AddressFormat.anchorPrefixes) }
                    if (anchor >= 0) {
                        parts.drop(anchor).joinToString(", ")
                    } else {
                        // Otherwise, leading parts that begin with a skip prefix are dropped. If
                        // every part would be dropped, the full list is kept so the label is never
                        // empty. Example: [X, Y] where both skip stays "X, Y".
                        val rest = parts.dropWhile { AddressFormat.startsWithAny(it, AddressFormat.skipPrefixes) }
                        (if (rest.isEmpty()) parts else rest).joinToString(", ")
                    }
                }
            } ?: "\u0423\u043a\u0430\u0436\u0438\u0442\u0435 \u0430\u0434\u0440\u0435\u0441 \u0434\u043e\u0441\u0442\u0430\u0432\u043a\u0438"
            // onSearchFocus reopens the dropdown only when there are query suggestions to show.
            // Typing updates query, which restarts the suggestion effect above.
            HomeTopBar(
                address = addressLabel,
                query = query.value,
                collapse = collapse.value,
                onQueryChange = { query.value = it },
                onSearchFocus = { suggestionsVisible.value = querySuggestions.value.isNotEmpty() },
                onOpenSearch = { showSearch.value = true },
                onOpenCatalog = onOpenCatalog,
                onAddressClick = { showAddressSheet.value = true },
            )
            // Uses the shared listState, so the scroll effects, the saved position and the
            // collapse fraction all observe this list.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colors.background),
                state = listState,
            ) {
                homeFeed(
                    page = page,
                    flags = productFlags,
                    onOpenCategory = onOpenCategory,
                    onRepeatOrder = onRepeatOrder,
                    promo = promo,
                    onOpenFavorites = onOpenFavorites,
                    onOpenMessages = onOpenMessages,
                    onOpenPromo = onOpenPromo,
                    onOpenProduct = onOpenProduct,
                    feedEmpty = feedEmpty,
                )
            }
        }
        // A star tap stores the review and the chosen star count, which opens RatingDialog.
        // onCreate also calls ReviewPrompts.skip before hiding the card, while onClose only hides
        // it locally.
        if (shownReview != null) {
            ReviewCard(
                review = shownReview,
                onOpenReview = { stars ->
                    ratingReview.value = shownReview
                    ratingStars.value = stars
                },
                onCreate = {
                    ReviewPrompts.skip(shownReview)
                    reviewDismissed.value = true
                },
                onClose = { reviewDismissed.value = true },
            )
        }
        // Copied to a local val so it can be smart-cast to non-null below.
        val rated = ratingReview.value
        if (rated != null) {
            val stars = ratingStars.value
            // Builds the same "name · variant" text ReviewCard shows, or just the name when the
            // variant is blank. Example: name "Tea" with variant "Green" gives the key "Tea ·
            // Green". The image is null when ProductCache finds no entry.
            val key = if (rated.variant.isBlank()) rated.productName else rated.productName + " \u00b7 " + rated.variant
            val productImage = ProductCache.find(key)?.image
            // The dialog stays open until onDismiss clears ratingReview. onSent only clears
            // pendingReview, which keeps the review card from coming back.
            RatingDialog(
                rated.productName,
                rated.variant,
                productImage,
                null,
                stars,
                onDismiss = { ratingReview.value = null },
                onSent = { pendingReview.value = null },
            )
        }
        // current is an empty string when no address is selected. onAddNew opens the editor
        // without closing the sheet, so both can be showing at once.
        if (showAddressSheet.value) {
            AddressSheet(
                current = AddressBook.selected?.formatAddress() ?: "",
                onSelect = { showAddressSheet.value = false },
                onDismiss = { showAddressSheet.value = false },
                onAddNew = { showAddressEditor.value = true },
            )
        }
        if (showAddressEditor.value) {
            // onSaved ignores its three arguments and only closes the editor.
            AddressEditorDialog(
                onDismiss = { showAddressEditor.value = false },
                onSaved = { _, _, _ -> showAddressEditor.value = false },
            )
        }
        if (showSearch.value) {
            // Each navigation callback closes the overlay before forwarding. onSearch also writes
            // the chosen text back into query, which restarts the suggestion effect.
            SearchOverlay(
                query.value,
                onDismiss = { showSearch.value = false },
                onOpenProduct = {
                    showSearch.value = false
                    onOpenProduct(it)
                },
                onOpenCategory = {
                    showSearch.value = false
                    onOpenCategory(it)
                },
                onSearch = { text ->
                    query.value = text
                    showSearch.value = false
                    onSearch(text)
                },
            )
        }
    }
}

/**
 * Three equal-width tiles in a row. The first tile's label gets the current favorites count,
 * formatted on a second line, read from Favorites on each composition. The unread dot appears only
 * on the second tile when hasUnread is true.
 */
@Composable
fun DeliveryTabs(
    onOpenFavorites: () -> Unit,
    onOpenMessages: () -> Unit,
    onRepeatOrder: () -> Unit,
    hasUnread: Boolean,
) {
    val colors = LocalAppColors.current
    val favoritesCount = Favorites.favorites.size
    // Each Triple holds label, icon and click handler. Their order matters, because the unread dot
    // is tied to index 1.
    val tabs = listOf(
        Triple("\u0418\u0437\u0431\u0440\u0430\u043d\u043d\u043e\u0435\n" + formatCount(favoritesCount), AppIcons.Favorites, onOpenFavorites),
        Triple("\u0421\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u044f\n\u0438 \u0437\u0430\u043a\u0430\u0437\u044b", AppIcons.Messages, onOpenMessages),
        Triple("\u041f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u044c\n\u0437\u0430\u043a\u0430\u0437", AppIcons.Repeat, onRepeatOrder),
    )
    // IntrinsicSize.Min on the row, together with fillMaxHeight on each tile, makes every tile as
    // tall as the tallest label.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, top = 16.dp, end = 12.dp)
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        tabs.forEachIndexed { i, (label, icon, onClick) ->
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(12.dp))
                    .background(colors.cardBackground)
                    .border(1.dp, colors.accent, RoundedCornerShape(12.dp))
                    .clickable { onClick() }
                    .padding(horizontal = 8.dp, vertical = 12.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Box {
                    Icon(icon, contentDescription = null, modifier = Modifier.size(22.dp), tint = colors.primary)
                    // unread marker on the messages tile
                    if (i == 1 && hasUnread) {
                        // The negative y offset and positive x offset push the 8dp dot partly past
                        // the icon's top-right corner.
                        Box(
                            Modifier
                                .align(Alignment.TopEnd)
                                .offset(x = 4.dp, y = (-3).dp)
                                .size(8.dp)
                                .clip(CircleShape)
                                .background(colors.primary)
                        )
                    }
                }
                Spacer(Modifier.height(7.dp))
                Text(
                    text = label,
                    color = colors.textPrimary,
                    fontSize = 11.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 13.sp,
                )
            }
        }
    }
}

/**
 * Shows title and subtitle uppercased side by side, the title in the primary color and the
 * subtitle in textPrimary. There is no spacer between the two Texts, so any gap must come from the
 * strings.
 */
@Composable
fun TitleBlock(title: String, subtitle: String) {
    val colors = LocalAppColors.current
    Row(modifier = Modifier.padding(start = 12.dp, top = 22.dp, end = 12.dp, bottom = 10.dp)) {
        Text(
            title.uppercase(),
            color = colors.primary,
            fontSize = 19.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = TitleFontFamily,
        )
        Text(
            subtitle.uppercase(),
            color = colors.textPrimary,
            fontSize = 19.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = TitleFontFamily,
        )
    }
}

/**
 * Fills the available space and anchors a rounded card to its bottom center. The card has a close
 * glyph, the product's image and name, five stars that report ratings 1 to 5 through onOpenReview,
 * and a text link at the bottom that calls onCreate.
 */
@Composable
fun ReviewCard(
    review: WaitingReview,
    onOpenReview: (Int) -> Unit,
    onCreate: () -> Unit,
    onClose: () -> Unit,
) {
    val colors = LocalAppColors.current
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = 12.dp),
        contentAlignment = Alignment.BottomCenter,
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(colors.cardBackground)
                .border(1.dp, colors.accent, RoundedCornerShape(20.dp))
                .padding(16.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "\u041f\u043e\u0431\u043b\u0430\u0433\u043e\u0434\u0430\u0440\u0438\u0442\u0435 \u043f\u0440\u043e\u0434\u0430\u0432\u0446\u0430",
                    modifier = Modifier.weight(1f),
                    color = colors.textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
                // The close glyph calls onClose. In HomeScreen that hides the card without telling
                // ReviewPrompts.
                Text(
                    "\u2715",
                    modifier = Modifier
                        .clickable { onClose() }
                        .padding(start = 10.dp),
                    color = colors.textSecondary,
                    fontSize = 17.sp,
                )
            }
            Row(
                modifier = Modifier.padding(top = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                AsyncImage(
                    model = MarketApi.imageUrl(review.image, true),
                    contentDescription = null,
                    modifier = Modifier
                        .size(48.dp, 60.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(colors.imageBackground),
                    contentScale = ContentScale.Crop,
                )
                // Adds " · variant" only for a non-blank variant, matching the key HomeScreen
                // builds for ProductCache lookups.
                val variantSuffix = review.variant.takeIf { !it.isBlank() }?.let { " \u00b7 $it" } ?: ""
                Text(
                    review.productName + variantSuffix,
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 12.dp),
                    color = colors.textPrimary,
                    fontSize = 13.5.sp,
                    maxLines = 2,
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 14.dp),
                horizontalArrangement = Arrangement.Center,
            ) {
                // Every star is drawn in the same accent color, so the card shows no preset
                // rating. Star index i reports i + 1, so the leftmost star gives 1 and the
                // rightmost gives 5.
                for (i in 0 until 5) {
                    Text(
                        text = "\u2605",
                        modifier = Modifier
                            .clickable { onOpenReview(i + 1) }
                            .padding(horizontal = 2.dp),
                        color = colors.accent,
                        fontSize = 38.sp,
                    )
                }
            }
            // Calls onCreate. HomeScreen binds that to ReviewPrompts.skip followed by hiding the
            // card.
            Text(
                "\u041d\u0435 \u043e\u0446\u0435\u043d\u0438\u0432\u0430\u0442\u044c",
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .clickable { onCreate() }
                    .padding(top = 12.dp, bottom = 2.dp),
                color = colors.textSecondary,
                fontSize = 13.sp,
            )
        }
    }
}
