/*
 * Renders the shopping cart tab with Jetpack Compose, reading and writing the shared Cart and
 * Favorites objects directly. renderCartScreen takes the cart lines and refreshes product data
 * once on entry. It derives the subtotal and quantity from the selected lines only, then lists
 * each line through renderCartItem, with a similar-products row that is reloaded whenever the
 * number of lines changes. renderCartItem works out availability once per line and uses it to
 * switch the image, colours, stepper and buttons. Taps that change the cart or favourites go
 * straight to those objects, while navigation goes out through the callbacks.
 */
package app.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import coil.compose.AsyncImage
import ru.dorletro.market.data.Cart
import ru.dorletro.market.data.Favorites
import ru.dorletro.market.data.Product
import app.checkout.CartItem
import app.checkout2.ProductListContent
import app.checkout2.SimilarProductsLoader
import app.checkout.MarketApi
import app.checkout.AppUtils as StaffUtils
import app.icons.IconCatalog
import app.orders.StorefrontComposables as NumberFormatter
import app.theme.DisplayFontFamily as HeadingFontFamily
import app.theme.LocalAppColors

/**
 * Draws one cart line; taps on the checkbox, heart and stepper mutate Cart or Favorites in place,
 * while the buy, go-to and similar buttons only call the lambdas the screen passes in.
 */
@Composable
fun renderCartItem(
    item: CartItem,
    onBuy: () -> Unit,
    onGoTo: () -> Unit,
    onSimilar: () -> Unit,
) {
    val colors = LocalAppColors.current
    // Computed once per composition and reused for every availability-dependent choice below, so
    // all parts of the row agree on one answer.
    val available = Cart.isAvailable(item.product)
    Row(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(colors.surface)
            .border(1.dp, colors.border, RoundedCornerShape(14.dp))
            .padding(10.dp)
    ) {
        val product = item.product
        renderSelectionBox(
            checked = Cart.isSelected(product),
            modifier = Modifier.padding(top = 4.dp, end = 8.dp),
            enabled = available,
            onClick = { Cart.toggleExcluded(product) },
        )
        // Unavailable products are shown in grayscale
        val imageFilter = if (!available) {
            // Saturation 0 removes all colour, and together with the 0.5 alpha below this makes an
            // unavailable product's picture faded grey.
            ColorFilter.colorMatrix(ColorMatrix().apply { setToSaturation(0f) })
        } else {
            null
        }
        AsyncImage(
            model = MarketApi.imageUrl(product.img, true),
            contentDescription = null,
            modifier = Modifier.size(70.dp, 93.dp).clip(RoundedCornerShape(10.dp)).background(colors.card),
            contentScale = ContentScale.Crop,
            alpha = if (!available) 0.5f else 1f,
            colorFilter = imageFilter,
        )
        // weight(1f) lets the text column take whatever width remains after the fixed 70 dp image
        // and the checkbox.
        Column(Modifier.weight(1f).padding(start = 11.dp)) {
            Row {
                Text(
                    product.name,
                    Modifier.weight(1f),
                    color = if (!available) colors.content else colors.text,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
                // Read on each recomposition, so the heart's icon and tint follow the current
                // favourite state and a tap flips it through Favorites.toggle.
                val favorite = Favorites.isFavorite(product)
                Icon(
                    if (favorite) IconCatalog.heartFilledIcon else IconCatalog.heartIcon,
                    "\u0412 \u0438\u0437\u0431\u0440\u0430\u043d\u043d\u043e\u0435",
                    Modifier.size(18.dp).clickable { Favorites.toggle(product) },
                    tint = if (favorite) colors.accent else colors.content,
                )
            }
            // isNotBlank skips both empty and whitespace-only descriptions, so no blank padded
            // line is drawn.
            if (product.description.isNotBlank()) {
                Text(
                    product.description,
                    Modifier.padding(top = 2.dp),
                    color = if (available) colors.muted else colors.content,
                    fontSize = 12.sp,
                )
            }
            // Three cases: an unavailable product gets the out-of-stock label in the accent
            // colour; an available product with stock gets the warehouse status text; an available
            // product without stock shows neither.
            if (!available) {
                Text(
                    "\u0422\u043E\u0432\u0430\u0440 \u0437\u0430\u043A\u043E\u043D\u0447\u0438\u043B\u0441\u044F",
                    Modifier.padding(top = 3.dp),
                    color = colors.accent,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            } else if (product.hasStock()) {
                Text(
                    StaffUtils.warehouseStatusText(),
                    Modifier.padding(top = 3.dp),
                    color = colors.status,
                    fontSize = 12.sp,
                )
            }
            Spacer(Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The price shown is the line total, not the unit price: a product at currentPrice
                // 199 with qty 3 passes 597 to formatPrice.
                Text(
                    NumberFormatter.formatPrice(item.product.currentPrice * item.qty),
                    Modifier.weight(1f),
                    color = if (!available) colors.accent else colors.content,
                    fontSize = 19.sp,
                    fontWeight = FontWeight.Bold,
                )
                // The quantity stepper exists only for available products; an unavailable line
                // shows its price but cannot be changed here.
                if (available) {
                    Row(
                        Modifier.clip(RoundedCornerShape(9.dp)).background(colors.background),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Each button sends a signed step to Cart.changeQuantity, -1 here and +1
                        // below, and the count between them is read from item.qty.
                        Box(
                            Modifier.size(32.dp, 28.dp).clickable { Cart.changeQuantity(-1, item.product) },
                            contentAlignment = Alignment.Center,
                        ) {
                            Text("\u2212", color = colors.content, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                        }
                        Text(
                            item.qty.toString(),
                            Modifier.widthIn(min = 26.dp),
                            color = colors.content,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                        )
                        Box(
                            Modifier.size(32.dp, 28.dp).clickable { Cart.changeQuantity(1, item.product) },
                            contentAlignment = Alignment.Center,
                        ) {
                            Text("+", color = colors.content, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
            // Unavailable lines get two equal-width buttons, for similar products and for opening
            // the product, while available lines get a single right-aligned buy button that calls
            // onBuy.
            if (!available) {
                Row(
                    Modifier.fillMaxWidth().padding(top = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Box(
                        Modifier.weight(1f).clip(RoundedCornerShape(9.dp)).background(colors.background)
                            .clickable { onSimilar() }.padding(vertical = 8.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text("Похожие", color = colors.content, fontSize = 12.5.sp, fontWeight = FontWeight.Bold)
                    }
                    Box(
                        Modifier.weight(1f).clip(RoundedCornerShape(9.dp)).background(colors.buttonSurface)
                            .clickable { onGoTo() }.padding(vertical = 8.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text("Перейти", color = colors.card, fontSize = 12.5.sp, fontWeight = FontWeight.Bold)
                    }
                }
            } else {
                Row(
                    Modifier.fillMaxWidth().padding(top = 8.dp),
                    horizontalArrangement = Arrangement.End,
                ) {
                    Box(
                        Modifier.clip(RoundedCornerShape(9.dp)).background(colors.buttonSurface)
                            .clickable { onBuy() }.padding(horizontal = 16.dp, vertical = 8.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            "\u041A\u0443\u043F\u0438\u0442\u044C",
                            color = colors.card,
                            fontSize = 12.5.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Full cart screen. Lists the lines, offers select-all and delete-selected, and shows the selected
 * total with a checkout button; when the cart is empty it shows only an empty state with a browse
 * action.
 */
@Composable
fun renderCartScreen(
    onCheckout: () -> Unit,
    onOpenProduct: (Product) -> Unit,
    onBrowse: () -> Unit,
    onShowSimilar: (Product) -> Unit,
    onOpen: () -> Unit,
) {
    val colors = LocalAppColors.current
    val scope = rememberCoroutineScope()
    // The lines as read in this composition; the selection, totals, counts and list below are all
    // derived from this one read.
    val items = Cart.items
    // Keyed on Unit, so the refresh runs once when the screen enters composition and not again on
    // recomposition.
    LaunchedEffect(Unit) {
        Cart.refreshProductData()
    }
    var showOrderDialog by remember { mutableStateOf(false) }
    var orderName by remember { mutableStateOf("") }
    var orderPhone by remember { mutableStateOf("") }
    // Totals count only selected lines. For example, selected lines at 250 × 2 and 100 × 1 give
    // total 600 and totalQty 3, and an unselected line adds nothing to either.
    val selectedItems = items.filter { Cart.isSelected(it.product) }
    val total = selectedItems.sumOf { it.product.currentPrice * it.qty }
    val totalQty = selectedItems.sumOf { item -> item.qty }
    var cartProducts by remember { mutableStateOf(emptyList<Product>()) }
    // Kept as a MutableState holder rather than a delegated var so the holder itself can be passed
    // to SimilarProductsLoader below.
    val similar = remember { mutableStateOf(emptyList<Product>()) }
    // Keyed on the line count, so adding or removing a line restarts this block and cancels the
    // previous run. Changing a quantity, or swapping one line for another at the same count, does
    // not restart it.
    LaunchedEffect(items.size) {
        cartProducts = items.map { it.product }
        // The loader is invoked with this effect's coroutine scope, so any work it starts there is
        // cancelled when the key changes or the screen leaves composition.
        SimilarProductsLoader(items, similar)(this)
    }
    Column(
        Modifier.fillMaxSize().background(colors.background)
    ) {
        // statusBarsPadding keeps the title clear of the system status bar; the item count on the
        // right appears only when there are lines.
        Row(
            Modifier.fillMaxWidth().statusBarsPadding().padding(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Bottom,
        ) {
            Text(
                "\u041A\u041E\u0420\u0417\u0418\u041D\u0410",
                color = colors.text,
                fontSize = 22.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = HeadingFontFamily,
            )
            if (items.isNotEmpty()) {
                Text(
                    NumberFormatter.formatCount(items.size),
                    color = colors.content,
                    fontSize = 12.sp,
                )
            }
        }
        // The select-all row and the delete action are shown only when the cart has lines.
        if (items.isNotEmpty()) {
            Row(
                Modifier.fillMaxWidth().padding(start = 12.dp, end = 12.dp, bottom = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Checked only when there are available items and all of them are selected
                val availableItems = items.filter { Cart.isAvailable(it.product) }
                // For example, if 3 lines are available and all are selected, this is true and a
                // tap calls setAllSelected(false). If no line is available it is false, and a tap
                // calls setAllSelected(true).
                val allSelected = availableItems.isNotEmpty() && availableItems.all { Cart.isSelected(it.product) }
                renderSelectionBox(
                    checked = allSelected,
                    onClick = { Cart.setAllSelected(!allSelected) },
                )
                Text(
                    "\u0412\u044B\u0431\u0440\u0430\u0442\u044C \u0432\u0441\u0435",
                    Modifier.weight(1f).padding(start = 9.dp),
                    color = colors.text,
                    fontSize = 13.sp,
                )
                // Removes every selected line through Cart.removeSelected; this screen asks for no
                // confirmation.
                Text(
                    "\u0423\u0434\u0430\u043B\u0438\u0442\u044C",
                    Modifier.clickable { Cart.removeSelected() },
                    color = colors.muted,
                    fontSize = 13.sp,
                )
            }
        }
        // An empty cart replaces both the list and the bottom total bar; weight(1f) makes the
        // empty state fill the space under the header.
        if (items.isEmpty()) {
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(
                        IconCatalog.cartIcon,
                        null,
                        Modifier.size(52.dp).padding(bottom = 12.dp),
                        tint = colors.content,
                    )
                    Text(
                        "\u041A\u043E\u0440\u0437\u0438\u043D\u0430 \u043F\u0443\u0441\u0442\u0430",
                        color = colors.muted,
                        fontSize = 15.sp,
                    )
                    Box(
                        Modifier.padding(top = 14.dp).clip(RoundedCornerShape(13.dp)).background(colors.accent)
                            .clickable { onBrowse() }.padding(horizontal = 22.dp, vertical = 13.dp)
                    ) {
                        Text(
                            "\u0412\u044B\u0431\u0440\u0430\u0442\u044C \u0442\u043E\u0432\u0430\u0440",
                            color = Color.White,
                            fontSize = 14.5.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
            }
        } else {
            // weight(1f) gives the list the height left between the header rows and the bottom
            // bar, so the bar stays pinned while the lines scroll.
            LazyColumn(
                Modifier.weight(1f),
                contentPadding = PaddingValues(horizontal = 12.dp),
                verticalArrangement = Arrangement.spacedBy(9.dp),
            ) {
                // No key is given, so rows are identified by position; each row's buy button opens
                // the order dialog, and its other buttons forward the line's product.
                items(items) { item ->
                    renderCartItem(
                        item,
                        onBuy = { showOrderDialog = true },
                        onGoTo = { onOpenProduct(item.product) },
                        onSimilar = { onShowSimilar(item.product) },
                    )
                }
                // Products of the first line's category that the cart does not hold yet.
                if (similar.value.isNotEmpty()) item {
                    // Added as one extra list item after the cart lines, so the horizontal row
                    // scrolls vertically together with them.
                    Text("Похожие товары", Modifier.padding(top = 6.dp), color = colors.text, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                    LazyRow(Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Titles serve as lazy-list keys, so they must be unique within
                        // similar.value, because Compose rejects duplicate keys in one lazy list.
                        items(similar.value.size, key = { similar.value[it].title }) { Box(Modifier.width(152.dp)) { ProductListContent(1, it, similar.value, onOpenProduct) } }
                    }
                }
            }
            // navigationBarsPadding keeps the total and checkout button above the system
            // navigation bar.
            Row(
                Modifier.fillMaxWidth().background(colors.surface).navigationBarsPadding()
                    .padding(horizontal = 12.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column {
                    Text("\u0418\u0442\u043E\u0433\u043E", color = colors.hint, fontSize = 12.sp)
                    Text(
                        NumberFormatter.formatPrice(total),
                        color = colors.content,
                        fontSize = 21.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
                // Checkout is enabled, and drawn in the accent colour, only when at least one unit
                // is selected; with totalQty 0 the button shows the card colour and ignores taps.
                Box(
                    Modifier.weight(1f).height(48.dp).clip(RoundedCornerShape(12.dp))
                        .background(if (totalQty > 0) colors.accent else colors.card)
                        .clickable(enabled = totalQty > 0) { onCheckout() },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        "\u041F\u0435\u0440\u0435\u0439\u0442\u0438 \u043A \u043E\u0444\u043E\u0440\u043C\u043B\u0435\u043D\u0438\u044E",
                        color = Color.White,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
    // Shown after a buy tap on any line; dismissing it only clears the flag, and the two fields
    // edit orderName and orderPhone, which are remembered for this screen.
    if (showOrderDialog) {
        Dialog(onDismissRequest = { showOrderDialog = false }) {
            Column(
                Modifier.clip(RoundedCornerShape(14.dp)).background(colors.surface).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                OutlinedTextField(value = orderName, onValueChange = { orderName = it })
                OutlinedTextField(value = orderPhone, onValueChange = { orderPhone = it })
            }
        }
    }
}

/**
 * Square checkbox shared by the per-line selection and the select-all row; the caller owns the
 * checked state and supplies the toggle action.
 */
@Composable
fun renderSelectionBox(
    checked: Boolean,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    val colors = LocalAppColors.current
    // Checked boxes are filled with the accent colour and have no border. Unchecked boxes get a
    // 1.5 dp border, faded to 35% alpha when disabled, and a disabled box ignores taps.
    Box(
        modifier = modifier
            .size(22.dp)
            .clip(RoundedCornerShape(5.dp))
            .background(if (checked) colors.accent else colors.surface)
            .border(
                if (checked) 0.dp else 1.5.dp,
                if (checked) colors.accent else if (enabled) colors.border else colors.content.copy(alpha = 0.35f),
                RoundedCornerShape(5.dp),
            )
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // The check mark is drawn only in the checked state and carries no content description.
        if (checked) {
            Icon(IconCatalog.checkIcon, contentDescription = null, modifier = Modifier.size(14.dp), tint = Color.White)
        }
    }
}

/** The cart tab as MainScreenContent calls it: a line's "Похожие" opens the catalogue on its category. */
@Composable
fun CartScreen(onCheckout: () -> Unit, onOpenProduct: (Product) -> Unit, onBrowse: () -> Unit, onShowSimilar: (String) -> Unit, onOpenFavorites: () -> Unit) =
    renderCartScreen(onCheckout, onOpenProduct, onBrowse, { onShowSimilar(it.category) }, onOpenFavorites)
