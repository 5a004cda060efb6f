/*
 * Renders one row of a lazy list and picks its layout from an integer tag: a cart item, a value
 * group, filter chips, catalog groups, value chips, product thumbnails, text suggestions, a
 * product search hint, or a chat message. One instance holds the item list plus three untyped
 * slots (state, onSelect, palette). What each slot holds, and its type, depends on the tag, and
 * invoke casts the slots again on every call. A caller must therefore fill the slots to match the
 * branch its tag selects, or the cast fails with ClassCastException during composition. The lazy
 * list calls invoke with an index, which must be within items. Click lambdas are wrapped in
 * remember, keyed on the values they capture, so a new lambda is built only when one of those
 * values changes.
 */
package app.checkout2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout.CartItem
import app.checkout.CatalogGroup
import app.checkout.MarketApi
import app.checkout.SearchHint
import app.checkout.ValueGroup
import app.icons.IconCatalog
import app.orders.CartItemRow
import app.orders.CategoryListScreen
import app.orders.ClickableCard
import app.orders.StorefrontComposables
import app.orders.ValueChips
import app.theme.AppColors
import coil.compose.AsyncImage
import kotlinx.serialization.json.A_2
import ru.dorletro.market.data.Product
import ru.dorletro.market.screens.CategoryInfo

// Item content shared by several lazy lists; [tag] selects which list the item belongs to.
@Suppress("UNCHECKED_CAST")
class CatalogItemLambda private constructor(
    @JvmField val tag: Int,
    @JvmField val items: List<*>,
    @JvmField val state: Any?,
    @JvmField val onSelect: Any?,
    @JvmField val palette: Any?,
) {
    /**
     * Kotlin overload resolution picks this constructor when the fourth argument is a function,
     * because Function1 is more specific than Any?. In that case the third argument becomes
     * palette and the fourth becomes onSelect. Both public constructors feed the private primary
     * constructor, so the fields keep the same meaning whichever argument order a caller uses.
     */
    constructor(items: List<*>, state: Any?, palette: Any?, onSelect: Function1<*, *>, tag: Int) :
        this(tag, items, state, onSelect, palette)

    /**
     * This is the general overload: the third argument is stored as onSelect and the fourth as
     * palette, the reverse of the function-typed overload.
     */
    constructor(items: List<*>, state: Any?, onSelect: Any?, palette: Any?, tag: Int) :
        this(tag, items, state, onSelect, palette)

    /**
     * Used for tag 7. If the hint has no product, nothing is drawn, so that list slot exists but
     * stays empty.
     */
    @Composable
    private fun renderProductRow(
        scope: LazyItemScope,
        index: Int,
    ) {
        val hint = items[index] as SearchHint
        val selected = hint.product
        if (selected != null) {
            // The keyboard controller may be null; the hide call is then skipped and the pick
            // still runs.
            val keyboard = state as SoftwareKeyboardController?
            val onPick = onSelect as (Product) -> Unit
            val colors = palette as AppColors
            // On click, the keyboard is hidden first and then the product is passed to the
            // callback. The lambda is rebuilt only when the keyboard, the callback or the product
            // changes.
            val onClick = remember(keyboard, onPick, selected) {
                {
                    keyboard?.hide()
                    onPick(selected)
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onClick)
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The thumbnail model comes from MarketApi.getDocument, given the product images
                // and the flag true.
                val s = MarketApi.getDocument(selected.images, true)
                AsyncImage(
                    model = s,
                    contentDescription = null,
                    modifier = Modifier
                        .size(44.dp, 54.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(colors.card),
                    contentScale = ContentScale.Crop,
                )
                // weight(1f) gives this column all the width the image and price leave free, which
                // keeps the price against the end edge.
                Column(modifier = Modifier.weight(1f).padding(start = 12.dp)) {
                    Text(selected.name, color = colors.text, fontSize = 14.sp, maxLines = 2)
                    val body = selected.spec
                    // The spec line is left out when the spec is empty or only whitespace.
                    if (!body.isBlank()) {
                        Text(body, Modifier.padding(top = 2.dp), color = colors.textSecondary, fontSize = 12.sp)
                    }
                }
                Text(
                    StorefrontComposables.formatPrice(selected.currentPrice),
                    color = colors.text,
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }

    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Any tag not listed below, including negative ones, falls through to the chat-message
        // branch.
        when (tag) {
            0 -> {
                // Tag 0: state is a no-argument callback, and onSelect and palette are both
                // cart-item callbacks, handed to CartItemRow in that order.
                val cartItem = items[index] as CartItem
                // Keyed only on the cart item, so a click on the card toggles expansion of the
                // item this row shows.
                val onClick = remember(cartItem) { { cartItem.toggleExpanded() } }
                ClickableCard(
                    modifier = Modifier.fillMaxWidth(),
                    onClick = onClick,
                ) {
                    CartItemRow(
                        cartItem,
                        state as () -> Unit,
                        onSelect as (CartItem) -> Unit,
                        palette as (CartItem) -> Unit,
                    )
                }
            }

            1 -> {
                // Tag 1: state holds the colours, onSelect a snapshot list of strings and palette
                // a snapshot string map. Both collections go to ValueChips as they are.
                val group = items[index] as ValueGroup
                val colors = state as AppColors
                Text(
                    group.key,
                    Modifier.padding(top = 14.dp, bottom = 8.dp),
                    color = colors.text,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    ValueChips(
                        onSelect as SnapshotStateList<String>,
                        group,
                        colors,
                        palette as SnapshotStateMap<String, String>,
                    )
                }
            }

            2 -> {
                val option = items[index] as FilterOption
                // Selection means equality with the option held in state. The cast does not allow
                // null, so state must be a FilterOption.
                val selected = option == state as FilterOption
                val colors = palette as AppColors
                val onPick = onSelect as (FilterOption) -> Unit
                val onClick = remember(onPick, option) { { onPick(option) } }
                // A 999.dp corner radius is larger than half the chip height, so the chip is drawn
                // as a pill.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(999.dp))
                        .background(if (selected) colors.accent else colors.surface)
                        .border(1.dp, if (selected) colors.accent else colors.border, RoundedCornerShape(999.dp))
                        .clickable(onClick = onClick)
                        .padding(horizontal = 14.dp, vertical = 9.dp),
                ) {
                    Text(
                        option.title,
                        color = if (selected) Color.White else colors.text,
                        fontSize = 13.sp,
                        fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium,
                    )
                }
            }

            3 -> {
                // Tag 3: state is the list of category names, onSelect maps a name to its info,
                // and palette holds the currently chosen group.
                val group = items[index] as CatalogGroup
                val infos = onSelect as SnapshotStateMap<String, CategoryInfo>
                val selectedGroup = palette as MutableState<CatalogGroup?>
                val list = ArrayList<String>()
                // Names are kept in the order they appear in state, and only those in the group's
                // categories. A name repeated in state is kept twice and so counted twice.
                for (item in state as List<String>) if (group.categories.contains(item)) list.add(item)
                var count = 0
                for (name in list) {
                    val info = infos[name]
                    // A name with no info entry adds zero. Example: state [a, b, c], categories
                    // {a, c}, a.count 3, no entry for c: list is [a, c] and count is 3.
                    count += info?.count ?: 0
                }
                val title = group.title
                // The image comes from the first listed category whose info has a non-null image;
                // it is null if there is none.
                val image = list.firstNotNullOfOrNull { infos[it]?.image }
                // With a zero count, a fixed placeholder label is shown and count > 0 passes false
                // to CategoryListScreen.
                val label = if (count > 0) StorefrontComposables.formatProductCount(count) else "в процессе добавления"
                // A click stores this group in the shared selected-group state, which the caller
                // owns.
                val onClick = remember(group) { { selectedGroup.value = group } }
                CategoryListScreen(title, image, label, count > 0, onClick)
            }

            4 -> {
                // Tag 4: each item is a key, state maps keys to chosen values, onSelect holds the
                // colours and palette holds the currently opened key.
                val s = items[index] as String
                val values = state as SnapshotStateMap<String, String>
                val colors = onSelect as AppColors
                val current = palette as MutableState<String?>
                // A null value means nothing is chosen for this key, so the chip keeps its plain
                // colour and shows only the key.
                val s1 = values[s]
                // A click records this key as the current one; the map of values itself is not
                // changed here.
                val onClick = remember(s) { { current.value = s } }
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(999.dp))
                        .background(if (s1 != null) colors.accent else colors.chip)
                        .clickable(onClick = onClick)
                        .padding(horizontal = 14.dp, vertical = 9.dp),
                ) {
                    // With a chosen value the label joins key and value, for example key "Size"
                    // and value "M" give "Size · M".
                    val s2 = if (s1 != null) "$s · $s1" else s
                    Text(
                        s2,
                        color = if (s1 != null) Color.White else colors.text,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }

            5 -> {
                // Tag 5: a product counts as current when its id equals the id of the product in
                // state, which must not be null. The current thumbnail gets a 2.dp accent border
                // instead of a 1.dp plain border.
                val product = items[index] as Product
                val same = product.id == (state as Product).id
                val colors = palette as AppColors
                val onPick = onSelect as (Product) -> Unit
                val onClick = remember(onPick, product) { { onPick(product) } }
                Box(
                    modifier = Modifier
                        .size(62.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(colors.card)
                        .border(
                            if (same) 2.dp else 1.dp,
                            if (same) colors.accent else colors.border,
                            RoundedCornerShape(12.dp),
                        )
                        .clickable(onClick = onClick),
                ) {
                    AsyncImage(
                        model = MarketApi.getDocument(product.images, true),
                        contentDescription = product.spec,
                        modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(12.dp)),
                        contentScale = ContentScale.Crop,
                    )
                }
            }

            6 -> {
                // Tag 6: a plain string suggestion. Here palette is the nullable keyboard
                // controller and state holds the colours.
                val s = items[index] as String
                val colors = state as AppColors
                val keyboard = palette as SoftwareKeyboardController?
                val onPick = onSelect as (String) -> Unit
                val onClick = remember(keyboard, onPick, s) {
                    {
                        keyboard?.hide()
                        onPick(s)
                    }
                }
                Text(
                    s,
                    Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .background(colors.card)
                        .clickable(onClick = onClick)
                        .padding(horizontal = 14.dp, vertical = 11.dp),
                    color = colors.text,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }

            // Tag 7 reuses the search-hint row above; scope is passed on but not read there.
            7 -> renderProductRow(scope, index)

            else -> {
                // Chat branch: state is a reader that returns a named string field of the item.
                // The sender field decides the layout, with "customer", "manager" and "bot" as the
                // values checked.
                val item = items[index] as A_2
                val field = state as (A_2, String) -> String
                val colors = palette as AppColors
                val onAction = onSelect as (BotSuggestion) -> Unit
                val isCustomer = field(item, "sender") == "customer"
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = if (isCustomer) Arrangement.End else Arrangement.Start,
                ) {
                    // The bubble is 82% of the row width. The corner on the side the bubble aligns
                    // to is 4.dp (bottom end for the customer, bottom start otherwise) and the
                    // other corners are 14.dp.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth(0.82f)
                            .clip(
                                RoundedCornerShape(
                                    14.dp,
                                    14.dp,
                                    if (isCustomer) 4.dp else 14.dp,
                                    if (isCustomer) 14.dp else 4.dp,
                                ),
                            )
                            .background(if (isCustomer) colors.accent else colors.surface)
                            .border(1.dp, if (isCustomer) colors.accent else colors.border, RoundedCornerShape(14.dp))
                            .padding(12.dp),
                    ) {
                        // The header appears only on messages not from the customer. Any sender
                        // other than "manager" gets the bot icon, not only "bot".
                        if (!isCustomer) {
                            val isManager = field(item, "sender") == "manager"
                            val senderName = field(item, "sender_name")
                            Row(
                                modifier = Modifier.padding(bottom = 3.dp),
                                horizontalArrangement = Arrangement.spacedBy(5.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Icon(
                                    if (isManager) IconCatalog.Manager else IconCatalog.Bot,
                                    null,
                                    Modifier.size(12.dp),
                                    tint = colors.accent,
                                )
                                // For a manager, a blank name falls back to a fixed label. For
                                // other senders, a name that is blank or equal to a fixed word
                                // (ignoring case) is replaced by the bot label.
                                val label = if (isManager) {
                                    senderName.ifBlank { "Менеджер" }
                                } else {
                                    senderName.takeUnless { it.isBlank() || it.equals("бот", ignoreCase = true) }
                                        ?: "Бот"
                                }
                                Text(label, color = colors.accent, fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold)
                            }
                        }
                        Text(
                            field(item, "body"),
                            color = if (isCustomer) Color.White else colors.text,
                            fontSize = 14.sp,
                            lineHeight = 19.sp,
                        )
                    }
                }
                // Bot replies may offer a follow-up action matched from the message text.
                val suggestion = if (field(item, "sender") == "bot") {
                    val body = field(item, "body")
                    // BotSuggestions.all is checked in order and the first pattern found anywhere
                    // in the body wins. Replies from any sender other than "bot" never get a
                    // suggestion.
                    BotSuggestions.all.firstOrNull { it.matcher.containsMatchIn(body) }
                } else {
                    null
                }
                if (suggestion != null) {
                    // A click passes the matched suggestion to the callback held in onSelect.
                    val onClick = remember(onAction, suggestion) { { onAction(suggestion) } }
                    Row(
                        modifier = Modifier
                            .padding(top = 6.dp)
                            .clip(RoundedCornerShape(14.dp))
                            .border(1.dp, colors.border, RoundedCornerShape(14.dp))
                            .background(colors.surface)
                            .clickable(onClick = onClick)
                            .padding(horizontal = 14.dp, vertical = 9.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        val kind = suggestion.kind
                        // A kind other than "promotions" or "catalog" gets the chat icon.
                        Icon(
                            if (kind == "promotions") {
                                IconCatalog.Promotions
                            } else if (kind == "catalog") {
                                IconCatalog.Catalog
                            } else {
                                IconCatalog.Chat
                            },
                            null,
                            Modifier.size(17.dp),
                            tint = colors.accent,
                        )
                        Text(suggestion.label, color = colors.text, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
    }
}
