/*
 * Builds the storefront's Compose pieces and the Russian text helpers they show. The pieces are a
 * gradient header with an address line, search box and support button that shrink as a collapse
 * fraction rises, a product tile with image, favorite toggle and prices, and a promo banner in
 * full or compact form. The header and banner hold no state and only pass taps out through their
 * callbacks. The product tile is the one piece that changes shared state itself, by writing
 * through Favorites. The object at the end forwards to the top-level functions with @JvmStatic, so
 * Java callers can reach them as static methods.
 */
package app.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import app.icons.IconCatalog as AppIcons
import app.checkout.MarketApi as ImageUrls
import ru.dorletro.market.data.Favorites
import ru.dorletro.market.data.Product
import ru.dorletro.market.data.Promo
import app.theme.DisplayFontFamily
import app.theme.LocalAppColors
import java.text.NumberFormat
import java.util.Locale

// collapse: 0 = fully expanded header, 1 = fully collapsed
@Composable
fun addressSearchBar(
    address: String = "Укажите адрес доставки",
    query: String?,
    collapse: Float,
    onBack: (() -> Unit)? = null,
    onQueryChange: (String) -> Unit,
    onSearch: () -> Unit = {},
    onSearchClick: (() -> Unit)? = null,
    onAction: () -> Unit,
    onSecondaryAction: () -> Unit = {},
    onAddressClick: () -> Unit = {},
) {
    val colors = LocalAppColors.current
    // Every size in the header is a straight line in collapse: this corner goes from 22dp at 0 to
    // 12dp at 1, and at 0.5 it is 17dp.
    val bottomCorner = (22 - 10 * collapse).dp
    // The clip runs before the background so the gradient takes the rounded bottom corners.
    // statusBarsPadding comes after them, so the gradient still fills the area behind the status
    // bar.
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(bottomStart = bottomCorner, bottomEnd = bottomCorner))
            .background(
                Brush.linearGradient(
                    0f to Color(0xFF111C38),
                    0.42f to Color(0xFF14213D),
                    1f to Color(0xFFB71C13),
                )
            )
            .statusBarsPadding()
            .padding(start = 12.dp, top = 6.dp, end = 12.dp, bottom = (15 - 5 * collapse).dp)
    ) {
        // The address line shows only on screens without a back button, so a pushed screen's
        // header begins directly with the search row.
        if (onBack == null) {
            // expand is the inverse fraction: at collapse 0.5 the row is 16dp high with 7dp bottom
            // padding.
            val expand = 1 - collapse
            // Alpha fades 1.4 times faster than the height shrinks, so the row is fully clear from
            // about collapse 0.714 on (1 − 1.4 × 0.714 ≈ 0). At 0.5 the alpha is 0.3. The coerceIn
            // keeps larger collapse values from giving a negative alpha.
            Row(
                Modifier
                    .fillMaxWidth()
                    .height((32 * expand).dp)
                    .padding(bottom = (14 * expand).dp)
                    .alpha((1f - 1.4f * collapse).coerceIn(0f, 1f))
                    .clickable { onAddressClick() },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(AppIcons.location, null, Modifier.size(16.dp), tint = Color.White)
                Text(
                    address,
                    Modifier.weight(1f).padding(start = 6.dp),
                    color = Color.White,
                    fontSize = 13.5.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
        // The search row keeps its full height at every collapse value. Only its controls shrink,
        // from 48dp square at 0 to 40dp at 1.
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (onBack != null) {
                // The translucent white square uses the same size and corner formulas as the
                // action button at the end of the row, so the two stay matched at every collapse
                // value.
                Box(
                    Modifier
                        .size((48 - 8 * collapse).dp)
                        .clip(RoundedCornerShape((15 - 4 * collapse).dp))
                        .background(Color(0x33FFFFFF))
                        .clickable { onBack() },
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(AppIcons.back, "Назад", Modifier.size(18.dp), tint = Color.White)
                }
                Spacer(Modifier.width(9.dp))
            }
            // weight(1f) lets the search box take all the width that the optional back button and
            // the action button leave free.
            Row(
                Modifier
                    .weight(1f)
                    .height((48 - 8 * collapse).dp)
                    .clip(RoundedCornerShape((15 - 4 * collapse).dp))
                    .background(colors.surface)
                    .then(if (onSearchClick != null) Modifier.clickable { onSearchClick() } else Modifier)
                    .padding(horizontal = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The keyboard controller can be null on some hosts, which is why the search
                // action below calls it with ?.
                val keyboardController = LocalSoftwareKeyboardController.current
                val focusManager = LocalFocusManager.current
                Icon(AppIcons.search, null, Modifier.size(19.dp), tint = colors.accent)
                // The placeholder and the input share this Box, so the hint is drawn under the
                // empty field instead of taking space beside it.
                Box(Modifier.weight(1f).padding(start = 10.dp)) {
                    // The hint shows for both null and empty queries, and in every mode of the
                    // field.
                    if (query.isNullOrEmpty()) {
                        Text("Поиск", color = colors.textMuted, fontSize = 14.5.sp)
                    }
                    // The box has three modes. With onSearchClick it shows the query as read-only
                    // text. With a non-null query and no onSearchClick it shows an editable field.
                    // With neither, it shows only the hint, and taps on it do nothing.
                    if (onSearchClick != null) {
                        // read-only field: the whole box opens search
                        if (!query.isNullOrEmpty()) {
                            Text(query, color = colors.textPrimary, fontSize = 14.5.sp, maxLines = 1)
                        }
                    } else if (query != null) {
                        // The field is controlled. It shows only what the caller passes back as
                        // query, so onQueryChange must feed the new text back or typing will have
                        // no effect.
                        BasicTextField(
                            value = query,
                            onValueChange = onQueryChange,
                            modifier = Modifier.fillMaxWidth(),
                            textStyle = LocalTextStyle.current.copy(color = colors.textPrimary, fontSize = 14.5.sp),
                            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                            keyboardActions = KeyboardActions(onSearch = {
                                keyboardController?.hide()
                                focusManager.clearFocus()
                                onSearch()
                            }),
                            singleLine = true,
                            cursorBrush = SolidColor(colors.accent),
                        )
                    }
                }
                // The clear mark also shows in the read-only mode. There it reports an empty
                // string through onQueryChange, without opening search.
                if (!query.isNullOrEmpty()) {
                    // clears the query
                    Text(
                        "×",
                        Modifier.clickable { onQueryChange("") }.padding(horizontal = 6.dp),
                        color = colors.textMuted,
                        fontSize = 22.sp,
                    )
                }
            }
            // The trailing button is always shown, whatever mode the search box is in.
            Spacer(Modifier.width(9.dp))
            // The screen's action (home hands the support chat), sized and cornered as the back button.
            Box(
                Modifier
                    .size((48 - 8 * collapse).dp)
                    .clip(RoundedCornerShape((15 - 4 * collapse).dp))
                    .background(Color(0x33FFFFFF))
                    .clickable { onAction() },
                contentAlignment = Alignment.Center,
            ) {
                Icon(AppIcons.Headset, "Поддержка", Modifier.size(18.dp), tint = Color.White)
            }
        }
    }
}

/**
 * Draws one product tile: a 3:4 picture or a placeholder of the same size, a favorite toggle over
 * the top-right corner, then the name, subtitle and prices. A tap anywhere else on the tile hands
 * the product to onOpen.
 */
@Composable
fun productCard(product: Product, onOpen: (Product) -> Unit) {
    val colors = LocalAppColors.current
    // Products with a badge get a thicker border in the accent color instead of the plain border
    // color. That is the only way the badge shows on this tile.
    Column(
        Modifier
            .clip(RoundedCornerShape(14.dp))
            .background(colors.surface)
            .border(
                if (product.badge != null) 1.5.dp else 1.dp,
                if (product.badge != null) colors.accent else colors.border,
                RoundedCornerShape(14.dp),
            )
            .clickable { onOpen(product) }
    ) {
        Box {
            val imageUrl = product.imageUrl
            // The image is loaded only when the URL is neither null nor blank. Anything else gets
            // the placeholder column, so tiles in a grid keep the same height.
            if (imageUrl != null && !imageUrl.isBlank()) {
                // The stored value is passed through ImageUrls.imageUrl before loading. Coil is
                // asked to decode at 600px and to cross-fade over 100ms.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(ImageUrls.imageUrl(imageUrl, true))
                        .size(600)
                        .crossfade(100)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth().aspectRatio(0.75f).background(colors.imageBackground),
                    contentScale = ContentScale.Crop,
                )
            } else {
                Column(
                    Modifier.fillMaxWidth().aspectRatio(0.75f).background(colors.imageBackground),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Icon(AppIcons.imagePlaceholder, null, Modifier.size(42.dp), tint = colors.textMuted)
                    Text(
                        "Товар на фотосессии",
                        Modifier.padding(top = 8.dp),
                        color = colors.textMuted,
                        fontSize = 11.sp,
                    )
                }
            }
            // The favorite flag is read from Favorites once per product id. Keying remember on the
            // id stops a reused tile from keeping another product's flag.
            val isFavorite = remember(product.id) { mutableStateOf(Favorites.isFavorite(product)) }
            Box(
                Modifier
                    .align(Alignment.TopEnd)
                    .padding(8.dp)
                    .size(30.dp)
                    .clip(RoundedCornerShape(9.dp))
                    .background(Color(0xE6FFFFFF))
                    .clickable {
                        // After toggling, the flag is read back from Favorites rather than simply
                        // negated. The heart therefore shows whatever state the store ended in.
                        Favorites.toggle(product)
                        isFavorite.value = Favorites.isFavorite(product)
                    },
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    if (isFavorite.value) AppIcons.favoriteFilled else AppIcons.favorite,
                    "В избранное",
                    Modifier.size(16.dp),
                    tint = if (isFavorite.value) colors.accent else colors.textMuted,
                )
            }
        }
        Column(Modifier.padding(start = 10.dp, top = 8.dp, end = 10.dp, bottom = 11.dp)) {
            Text(
                product.name,
                color = colors.textPrimary,
                fontSize = 12.5.sp,
                lineHeight = 15.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
            // The subtitle is read as non-null here, and a blank one takes up no space.
            if (!product.subtitle.isBlank()) {
                Text(
                    product.subtitle,
                    Modifier.padding(top = 1.dp),
                    color = colors.textSecondary,
                    fontSize = 11.sp,
                )
            }
            Row(Modifier.padding(top = 5.dp), verticalAlignment = Alignment.Bottom) {
                // Any oldPrice, even one equal to the price, marks the tile as discounted. The
                // current price then turns the accent color and the old one shows struck through
                // beside it.
                val discounted = product.oldPrice != null
                Text(
                    formatPrice(product.price),
                    color = if (discounted) colors.accent else colors.textPrimary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.ExtraBold,
                )
                val oldPrice = product.oldPrice
                if (oldPrice != null) {
                    Text(
                        formatPrice(oldPrice),
                        Modifier.padding(start = 5.dp, bottom = 2.dp),
                        color = colors.textMuted,
                        fontSize = 11.5.sp,
                        textDecoration = TextDecoration.LineThrough,
                    )
                }
            }
        }
    }
}

/**
 * Draws the promo block with one title line from the promo's discount. In full mode it adds a
 * description and one button. In compact mode it adds two buttons, promos and categories. With no
 * promo it falls back to fixed text.
 */
@Composable
fun promoBanner(
    promo: Promo? = null,
    compact: Boolean = false,
    onPromosClick: () -> Unit = {},
    onCategoriesClick: () -> Unit = {},
) {
    val colors = LocalAppColors.current
    Column(
        Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, top = if (compact) 12.dp else 14.dp, end = 12.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(
                Brush.linearGradient(
                    0f to Color(0xFF0E1730),
                    0.55f to Color(0xFF14213D),
                    1f to Color(0xFFB71C13),
                )
            )
            .padding(
                horizontal = if (compact) 16.dp else 18.dp,
                vertical = if (compact) 14.dp else 16.dp,
            )
    ) {
        Text(
            "АКЦИИ НЕДЕЛИ",
            color = Color(0xFFE1251B),
            fontSize = 11.sp,
            fontWeight = FontWeight.ExtraBold,
            fontFamily = DisplayFontFamily,
            letterSpacing = 1.8.sp,
        )
        // The discount is inserted as it stands. A promo whose discount is "30%" gives "ДО 30% НА
        // ГЕОСИНТЕТИКУ".
        val title = promo?.let { "ДО ${it.discount} НА ГЕОСИНТЕТИКУ" } ?: "СКИДКИ НА ГЕОСИНТЕТИКУ"
        // In full mode, every " НА " is turned into a line break after НА, so the title fills two
        // lines of the 24sp size: "ДО 30% НА" over "ГЕОСИНТЕТИКУ".
        Text(
            if (!compact) title.replace(" НА ", " НА\n") else title,
            Modifier.padding(top = 5.dp, bottom = if (compact) 10.dp else 4.dp),
            color = Color.White,
            fontSize = if (compact) 20.sp else 24.sp,
            fontWeight = FontWeight.ExtraBold,
            fontFamily = DisplayFontFamily,
            lineHeight = if (compact) 22.sp else 25.sp,
        )
        if (compact) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Box(
                    Modifier
                        .height(34.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(colors.accent)
                        .clickable { onPromosClick() }
                        .padding(horizontal = 14.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text("К акциям →", color = Color.White, fontSize = 12.5.sp, fontWeight = FontWeight.ExtraBold)
                }
                Row(
                    Modifier
                        .height(34.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .border(1.dp, Color(0x40FFFFFF), RoundedCornerShape(8.dp))
                        .clickable { onCategoriesClick() }
                        .padding(horizontal = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(AppIcons.categories, null, Modifier.size(14.dp), tint = Color.White)
                    Text(
                        "Категории",
                        Modifier.padding(start = 6.dp),
                        color = Color.White,
                        fontSize = 12.5.sp,
                        fontWeight = FontWeight.ExtraBold,
                    )
                }
            }
        } else {
            // The fixed description is used when there is no promo, when it has no description, or
            // when the description is blank.
            val description = promo?.description?.takeIf { !it.isBlank() } ?: "Дорнит, геосетка, георешетка"
            Text(description, color = Color(0xB8FFFFFF), fontSize = 13.sp)
            Box(
                Modifier
                    .padding(top = 12.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(colors.accent)
                    .clickable { onPromosClick() }
                    .padding(horizontal = 14.dp, vertical = 7.dp)
            ) {
                Text("Смотреть акции →", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold)
            }
        }
    }
}

/**
 * Turns a null value into a NullPointerException with the given message, which may itself be null.
 * Any non-null value passes silently.
 */
fun throwIfNull(value: Any?, message: String?) {
    if (value == null) {
        throw NullPointerException(message)
    }
}

// Russian plural form for "товар"
fun formatProductCount(count: Int): String {
    // The last digit picks the form, and the last two digits catch 11 to 14, which take the
    // plural. Examples: 1, 21 and 101 give товар; 2, 3, 4, 22 and 34 give товара; 11 and 12 to 14
    // give товаров. So do 0, 5 to 9 and 25.
    val lastDigit = count % 10
    val word = if (lastDigit == 1 && count % 100 != 11) {
        "товар"
    } else if (lastDigit in 2 until 5) {
        // This branch is reached only for last digits 2 to 4, so the check only needs to send 12,
        // 13 and 14 to the plural.
        val lastTwo = count % 100
        if (lastTwo < 12 || lastTwo >= 15) "товара" else "товаров"
    } else {
        "товаров"
    }
    return "$count $word"
}

/**
 * A new ru-RU NumberFormat is made on each call. It groups thousands with a no-break space, uses a
 * decimal comma and keeps up to three fraction digits, so 1299.5 gives "1 299,5 ₽" and 12500.0
 * gives "12 500 ₽".
 */
fun formatPrice(price: Double): String =
    NumberFormat.getNumberInstance(Locale("ru", "RU")).format(price) + " ₽"

// Russian plural form for "позиция"
fun formatPositionCount(count: Int): String {
    // This uses the same rules as formatProductCount, for позиция: 1 and 21 give позиция, 2 to 4
    // and 22 give позиции, and 11 to 14, 5 to 9 and 0 give позиций.
    val lastDigit = count % 10
    val word = if (lastDigit == 1 && count % 100 != 11) {
        "позиция"
    } else if (lastDigit in 2 until 5) {
        val lastTwo = count % 100
        if (lastTwo < 12 || lastTwo >= 15) "позиции" else "позиций"
    } else {
        "позиций"
    }
    return "$count $word"
}

// A product's card by the names the list sections call it with.
@Composable
fun ProductCard(product: Product, onClick: (Product) -> Unit) = productCard(product, onClick)

/** The storefront pieces as members, the way the decompiled Java calls them (as statics). */
object StorefrontComposables {
    // Forwards to promoBanner with the same defaults. @JvmStatic lets Java call it without the
    // object's INSTANCE.
    @JvmStatic
    @Composable
    fun promoCard(promo: Promo? = null, compact: Boolean = false, onPromosClick: () -> Unit = {}, onCategoriesClick: () -> Unit = {}) =
        promoBanner(promo, compact, onPromosClick, onCategoriesClick)

    // Forwards every argument, in the same order and with the same defaults, to the top-level
    // header function. The package-qualified name keeps this call from resolving to the member
    // itself.
    @JvmStatic
    @Composable
    fun addressSearchBar(
        address: String = "Укажите адрес доставки",
        query: String?,
        collapse: Float,
        onBack: (() -> Unit)? = null,
        onQueryChange: (String) -> Unit,
        onSearch: () -> Unit = {},
        onSearchClick: (() -> Unit)? = null,
        onAction: () -> Unit,
        onSecondaryAction: () -> Unit = {},
        onAddressClick: () -> Unit = {},
    ) = app.orders.addressSearchBar(address, query, collapse, onBack, onQueryChange, onSearch, onSearchClick, onAction, onSecondaryAction, onAddressClick)

    // The price and count wording, for the callers that reach it through this object.
    @JvmStatic fun formatPrice(price: Double): String = app.orders.formatPrice(price)

    // The product and position counts are forwarded unchanged to the top-level plural helpers.
    @JvmStatic fun formatProductCount(count: Int): String = app.orders.formatProductCount(count)

    // formatPositionCount and formatCount below behave the same way: formatCount also returns the
    // товар wording, just as formatProductCount does.
    @JvmStatic fun formatPositionCount(count: Int): String = app.orders.formatPositionCount(count)

    // A count of products ("3 товара"), as the cart's header shows its lines.
    @JvmStatic fun formatCount(count: Int): String = app.orders.formatProductCount(count)
}
