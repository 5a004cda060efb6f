/*
 * Draws one cell of a lazy list or grid, either a product card or a card for a submitted
 * application, depending on `kind`. Each constructor fixes `kind` and fills the untyped `data` and
 * `callback` fields. `invoke` later casts these fields back to the types that constructor
 * received, so their meaning depends on which constructor built the object. `invoke` reads
 * `items[index]`, draws the card and wires its click to the stored handler followed by `onClick`.
 */
package app.checkout2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout.MarketApi as ImageUrls
import coil.compose.AsyncImage as RemoteImage
import app.orders.StorefrontComposables
import app.theme.AppColors
import androidx.compose.material3.Text as TextComposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject as A_2
import ru.dorletro.market.data.Product

class ItemContentLambda : kotlin.jvm.internal.Lambda<Unit> {
    // 0: product card in the grid, 1: application card in the list
    val kind: Int
    /**
     * Holds `Product` elements for kind 0 and `JsonObject` elements otherwise; `invoke` casts
     * `items[index]` without checking, so an element of the other type throws
     * `ClassCastException`.
     */
    val items: ArrayList<Any?>
    val colors: AppColors
    /**
     * For kind 0 this is the currently selected `Product`; for kind 1 it is the function that
     * reads a named field of an application as a string.
     */
    val data: Any?
    val callback: Any?
    val onClick: () -> Unit

    /**
     * The `Product` parameter is stored in `data` and the selection function in `callback`, which
     * is the order the kind-0 branch of `invoke` casts them back in.
     */
    constructor(items: ArrayList<Any?>, colors: AppColors, callback: Product, data: kotlin.jvm.functions.Function1<Product, Unit>, onClick: () -> Unit) : super(4) {
        this.kind = 0
        this.items = items
        this.colors = colors
        this.data = callback
        this.callback = data
        this.onClick = onClick
    }

    /**
     * Stores the field reader in `data` and the `CoroutineScope` in `callback`; the kind-1 branch
     * needs the scope to build the payment click handler.
     */
    constructor(items: ArrayList<Any?>, data: (A_2, String) -> Any?, colors: AppColors, callback: CoroutineScope, onClick: () -> Unit) : super(4) {
        this.kind = 1
        this.items = items
        this.data = data
        this.colors = colors
        this.callback = callback
        this.onClick = onClick
    }

    @Composable
    operator fun invoke(scope: Any?, index: Int) {
        when (kind) {
            0 -> {
                val product = items[index] as Product
                val selectedProduct = data as Product
                // Selection is matched by title, not identity, so every product sharing the
                // selected product's title gets the thick accent border.
                val isSelected = product.title == selectedProduct.title
                // The click lambda is wrapped in `remember` keyed on `callback`, `product` and
                // `onClick`, so a new lambda is built only when one of them changes; clicking
                // reports the product first, then calls `onClick`.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .clip(RoundedCornerShape(14.dp))
                        .background(colors.cardBackground, RectangleShape)
                        .border(
                            width = if (isSelected) 2.dp else 1.dp,
                            color = if (isSelected) colors.accent else colors.border,
                            shape = RoundedCornerShape(14.dp),
                        )
                        .clickable(onClick = remember(callback, product, onClick) {
                            { (callback as kotlin.jvm.functions.Function1<Product, Unit>)(product); onClick() }
                        }),
                ) {
                    // A square image spans the card width (`aspectRatio(1f)`), with a background
                    // colour shown behind it.
                    RemoteImage(
                        model = ImageUrls.imageUrl(product.img, true),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth(1f)
                            .aspectRatio(1f)
                            .background(colors.imageBackground, RectangleShape),
                    )
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                        modifier = Modifier.padding(10.dp),
                    ) {
                        // The price is drawn in the accent colour whenever `hit` is non-null,
                        // whatever its value.
                        TextComposable(
                            text = StorefrontComposables.formatPrice(product.currentPrice),
                            color = if (product.hit != null) colors.accent else colors.textPrimary,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        // Falls back to `description` when `colorLabel` is empty or whitespace
                        // only.
                        TextComposable(
                            text = product.colorLabel.ifBlank { product.description },
                            modifier = Modifier.padding(0.dp, 4.dp, 0.dp, 0.dp),
                            color = colors.textSecondary,
                            fontSize = 12.sp,
                            lineHeight = 16.sp,
                        )
                    }
                }
            }
            else -> {
                // Every branch other than 0 treats the item as an application JSON object.
                val application = items[index] as A_2
                val applicationField = data as kotlin.jvm.functions.Function2<A_2, String, String>
                // Only the exact string "confirmed" counts; any other status, including a
                // differently cased one, shows the "sent" label with the plain border.
                val isConfirmed = applicationField(application, "status") == "confirmed"
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .fillMaxWidth(1f)
                        .clip(RoundedCornerShape(16.dp))
                        .background(colors.cardBackground, RectangleShape)
                        .border(
                            width = 1.dp,
                            color = if (isConfirmed) colors.accent else colors.border,
                            shape = RoundedCornerShape(16.dp),
                        )
                        .padding(14.dp),
                ) {
                    TextComposable(
                        text = if (isConfirmed) "Заявка подтверждена" else "Заявка отправлена",
                        color = if (isConfirmed) colors.accent else colors.textSecondary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    TextComposable(
                        text = listOf(applicationField(application, "product_name"), applicationField(application, "product_spec"))
                            .filter { !it.isBlank() }
                            .joinToString(" · "),
                        modifier = Modifier.padding(0.dp, 4.dp, 0.dp, 0.dp),
                        color = colors.textPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // The quantity part always contains at least a space and a unit, so it is
                    // never dropped; for example qty "5" with a blank unit becomes "5 шт". A
                    // `total` that is not a number is formatted as 0.0, and a blank `lead_time` is
                    // omitted.
                    TextComposable(
                        text = listOf(
                            "${applicationField(application, "qty")} ${applicationField(application, "unit").ifBlank { "шт" }}",
                            StorefrontComposables.formatPrice(applicationField(application, "total").toDoubleOrNull() ?: 0.0),
                            applicationField(application, "lead_time"),
                        ).filter { !it.isBlank() }.joinToString(" · "),
                        modifier = Modifier.padding(0.dp, 2.dp, 0.dp, 0.dp),
                        color = colors.textSecondary,
                        fontSize = 12.5.sp,
                    )
                    // The comment row is only added when the reader returns non-blank text.
                    val managerComment = applicationField(application, "manager_comment")
                    if (!managerComment.isNullOrBlank()) {
                        TextComposable(
                            text = managerComment,
                            modifier = Modifier.padding(0.dp, 6.dp, 0.dp, 0.dp),
                            color = colors.textSecondary,
                            fontSize = 12.5.sp,
                        )
                    }
                    // The payment button appears only for confirmed applications.
                    if (isConfirmed) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth(1f)
                                .padding(0.dp, 10.dp, 0.dp, 0.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(colors.accent, RectangleShape)
                                .clickable(onClick = remember(callback, application, onClick) {
                                    // The `ApplicationPaymentHandler` instance serves as the click
                                    // action itself. It gets the coroutine scope, the field
                                    // reader, the application and `onClick`, and `remember` keeps
                                    // the same instance until one of its keys changes.
                                    ApplicationPaymentHandler(callback as CoroutineScope, applicationField, application, onClick)
                                })
                                .padding(vertical = 13.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            TextComposable(
                                text = "Оплатить заявку",
                                color = Color.White,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                            )
                        }
                    }
                }
            }
        }
    }
}
