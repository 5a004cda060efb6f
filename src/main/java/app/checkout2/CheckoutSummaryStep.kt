/*
 * Renders the checkout summary into a caller's column: one row for each cart line that is
 * available, then a delivery row, an optional pickup point row and the amount to pay. Delivery and
 * pickup details come from MutableState holders passed into the constructor and are read while
 * composing, so Compose redraws these rows when those holders change. The total is a plain Double
 * fixed when the object is built. It is not derived from the lines or from the delivery price
 * shown above it.
 */
package app.checkout2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material.Text
import app.orders.StorefrontComposables
import app.checkout.MarketApi
import coil.compose.AsyncImage as RemoteImage
import app.theme.AppColors
import ru.dorletro.market.data.Cart
import ru.dorletro.market.data.OzonPoint

/**
 * Summary step content: available cart lines, delivery cost, the chosen pickup point and the total to pay.
 */
class CheckoutSummaryStep(
    private val colors: AppColors,
    private val isPickup: MutableState<Boolean>,
    private val isCalculating: MutableState<Boolean>,
    private val deliveryPrice: MutableState<Double?>,
    private val deliveryNote: MutableState<String>,
    private val deliveryType: MutableState<String>,
    private val pickupPoints: MutableState<List<OzonPoint>>,
    private val selectedPointId: MutableState<String>,
    private val total: Double
) {

    @Composable
    operator fun invoke(column: ColumnScope) {
        // Lines that Cart.isAvailable rejects are skipped entirely, and the rest keep the order of
        // Cart.items.
        for (i in Cart.items.filter { Cart.isAvailable(it.product) }) {
            val product = i.product
            val qty = i.qty
            Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                RemoteImage(
                    MarketApi.imageUrl(product.image, true),
                    null,
                    Modifier.width(44.dp).clip(RoundedCornerShape(10.dp)).background(colors.surface)
                )
                Column(Modifier.weight(1f).padding(horizontal = 10.dp)) {
                    Text(product.name, color = colors.textPrimary, fontSize = 13.sp)
                    Text(
                        listOf(product.spec, "$qty ${product.unit}").filter { !it.isBlank() }.joinToString(" · "),
                        color = colors.textSecondary,
                        fontSize = 12.sp
                    )
                }
                // The line amount is unit price times quantity, for example 120.0 × 3 = 360.0,
                // before formatting.
                Text(
                    StorefrontComposables.formatPrice(product.price * qty),
                    color = colors.textPrimary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
        Row(Modifier.fillMaxWidth().padding(top = 10.dp)) {
            Text("Доставка", Modifier.weight(1f), color = colors.textSecondary, fontSize = 13.sp)
            // The first matching case wins. When isPickup is true, the calculating label beats a
            // known price, a known price beats the note, and the fallback text appears only when
            // the note is blank.
            Text(
                if (!isPickup.value) "самовывоз, бесплатно"
                else if (isCalculating.value) "считаем…"
                else if (deliveryPrice.value != null) StorefrontComposables.formatPrice(deliveryPrice.value ?: 0.0)
                else if (!deliveryNote.value.isBlank()) deliveryNote.value else "рассчитает менеджер",
                color = colors.textPrimary,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
        // The note goes under the row only when a price is shown. Without a price, the delivery
        // row already displays the note itself.
        if (isPickup.value && deliveryPrice.value != null && !deliveryNote.value.isBlank()) {
            Text(deliveryNote.value, modifier = Modifier.padding(top = 2.dp), color = colors.textSecondary, fontSize = 12.sp)
        }
        // A point is looked up only when isPickup is true and deliveryType is "pvz". If no point's
        // id equals selectedPointId, find returns null and the row is hidden.
        val activePoint: OzonPoint? = if (!isPickup.value || deliveryType.value != "pvz") null else {
            pickupPoints.value.find { it.id == selectedPointId.value }
        }
        if (activePoint != null) {
            Row(Modifier.fillMaxWidth().padding(top = 6.dp)) {
                Text("Пункт выдачи", Modifier.weight(1f), color = colors.textSecondary, fontSize = 13.sp)
                // The label falls back from address to title to fixed text.
                val pointLabel: String = if (!activePoint.address.isBlank()) activePoint.address else
                    if (!activePoint.title.isBlank()) activePoint.title else "Пункт выдачи Ozon"
                Text(
                    pointLabel,
                    modifier = Modifier.weight(2f),
                    color = colors.textPrimary,
                    fontSize = 12.sp,
                    textAlign = TextAlign.End
                )
            }
        }
        Row(Modifier.fillMaxWidth().padding(top = 6.dp)) {
            Text("К оплате", Modifier.weight(1f), color = colors.textSecondary, fontSize = 13.sp)
            // The stored total is shown as given, so keeping it consistent with the rows above is
            // the constructor caller's job.
            Text(
                StorefrontComposables.formatPrice(total),
                color = colors.textPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}
