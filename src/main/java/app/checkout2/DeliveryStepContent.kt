/*
 * Draws the delivery step of checkout in Compose: a two-way switch between courier delivery and
 * pickup, then either the delivery option cards with an address row and a price line, or a plain
 * list of pickup points. Every value lives in MutableState objects passed in by the caller. This
 * code writes back only deliverySelected, selectedOption, selectedIndex and addressSheetOpen, and
 * only reads the rest, such as deliveryPrice, isCalculating, ozonPoints and pointsLoading. Which
 * options show depends on the address text, a cargo calculation over the cart and the device
 * clock, all recomputed on each recomposition.
 */
package app.checkout2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Calendar
import ru.dorletro.market.data.Cart
import ru.dorletro.market.data.DeliveryOption
import ru.dorletro.market.data.OzonPoint
import app.checkout.DeliveryCalculator
import app.checkout.AppUtils as StaffUtils
import app.theme.AppColors
import app.ui.OptionCard
import app.ui.Segmented
import app.orders.formatPrice

/**
 * Keeps no state of its own; each constructor value is shared state that the caller owns.
 * selectedOption holds a DeliveryOption id and is compared with opt.id, selectedPointId is matched
 * against OzonPoint.id, and selectedIndex is a position in pickupPoints.
 */
class DeliveryStepContent(
    private val colors: AppColors,
    private val pickupPoints: List<Pair<String, String>>,
    private val deliverySelected: MutableState<Boolean>,
    private val addressInput: MutableState<String>,
    private val deliveryOptions: MutableState<List<DeliveryOption>>,
    private val pvzEnabled: MutableState<Boolean>,
    private val selectedOption: MutableState<String>,
    private val pointsLoading: MutableState<Boolean>,
    private val ozonPoints: MutableState<List<OzonPoint>>,
    private val selectedPointId: MutableState<String>,
    private val pvzState: MutableState<Any?>,
    private val addressSheetOpen: MutableState<Boolean>,
    private val isCalculating: MutableState<Boolean>,
    private val deliveryPrice: MutableState<Double?>,
    private val deliveryEta: MutableState<String>,
    private val selectedIndex: MutableState<Int>
) {
    /**
     * As an operator, an instance is called like a composable function. Reading the states' values
     * here makes Compose recompose this block whenever any of them changes.
     */
    @Composable
    operator fun invoke(
        column: ColumnScope
    ) {
                            // Способ получения
                            Row(
                                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(colors.surface).padding(4.dp),
                                horizontalArrangement = Arrangement.spacedBy(5.dp)
                            ) {
                                // Both segments show the same boolean, one of them negated, so
                                // exactly one is ever active. A tap writes the flag, and the
                                // recomposition that follows swaps the branch drawn below.
                                Segmented("Доставка", deliverySelected.value, Modifier.weight(1f)) { deliverySelected.value = true }
                                Segmented("Самовывоз", !deliverySelected.value, Modifier.weight(1f)) { deliverySelected.value = false }
                            }

                            // The delivery branch shows the option cards, the address field and
                            // the price line. The pickup branch shows only the pickupPoints list.
                            if (deliverySelected.value) {
                                // Экспресс возможен только по Москве (или пока адрес не указан).
                                val isMoscow = addressInput.value.isBlank() ||
                                    Regex("москв|московск", RegexOption.IGNORE_CASE)
                                        .containsMatchIn(addressInput.value)
                                // Груз считаем по доступным товарам корзины — от него зависит экспресс-доставка.
                                val liveItemsForCargo = Cart.items.filter { Cart.isAvailable(it.product) }
                                // Only cart items that Cart.isAvailable accepts are counted, as
                                // (product, qty) pairs, so an unavailable item does not change the
                                // cargo.
                                val liveByProd = liveItemsForCargo.map { it.product to it.qty }
                                val cargoCalc = DeliveryCalculator.calculateFromCart(liveByProd)
                                // The calculator returns a pair. Its first value carries a known
                                // flag and its second is nullable; express needs both a known
                                // cargo and a non-null second value.
                                val cargoForGate = cargoCalc.first
                                val pingVehicleForGate = cargoCalc.second

                                // Показываем только доступные способы доставки.
                                val expressGateOpen = cargoForGate.known && pingVehicleForGate != null
                                // express is shown only when the address is blank or matches the
                                // Moscow pattern and the cargo gate is open. pvz is shown only
                                // when pvzEnabled is true. Any other id is always shown. For
                                // example, a non-blank address with no match hides express even
                                // when the gate is open.
                                val visibleOptions = deliveryOptions.value.filter { opt ->
                                    when (opt.id) {
                                        "express" -> isMoscow && expressGateOpen
                                        "pvz"     -> pvzEnabled.value
                                        else      -> true
                                    }
                                }
                                // Экспресс-курьер работает по будням с 9:00 до 17:00,
                                // в остальное время карточка неактивна.
                                val expressOpen = run {
                                    // Day and hour come from the device's default calendar and
                                    // time zone. "9 until 17" covers hours 9 to 16, so 16:59 is
                                    // open and 17:00 is closed. Nothing here schedules a refresh,
                                    // so the card changes state only on the next recomposition
                                    // after the hour changes.
                                    val day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
                                    day != Calendar.SATURDAY && day != Calendar.SUNDAY &&
                                        Calendar.getInstance().get(Calendar.HOUR_OF_DAY) in 9 until 17
                                }
                                // The ways that can be chosen: the visible ones, less a closed express.
                                val choosable = visibleOptions.filter { it.id != "express" || expressOpen }
                                // Если выбранный способ стал недоступен — переключаемся на первый видимый.
                                LaunchedEffect(choosable, selectedOption.value) {
                                    // The effect reruns whenever the choosable set or the selection
                                    // changes, so a selection that has just been hidden or closed is
                                    // replaced by the first choosable option. If nothing is choosable,
                                    // the selection is left as it is.
                                    if (choosable.none { it.id == selectedOption.value }) {
                                        choosable.firstOrNull()?.let { selectedOption.value = it.id }
                                    }
                                }
                                // Each visible option gets a card. A closed express stays visible
                                // with a closing hint and disabled, instead of being filtered out
                                // like in choosable.
                                visibleOptions.forEach { opt ->
                                    val expressClosed = opt.id == "express" && !expressOpen
                                    // Branch order matters. A closed express wins first. Every
                                    // other non-pvz id then gets a fixed text, or opt.subtitle for
                                    // unknown ids. Only pvz goes on to the address and loading
                                    // checks.
                                    val hint = when {
                                        expressClosed ->
                                            "склад закрыт · ближайшая отправка ${StaffUtils.deliveryDateText()}"
                                        opt.id != "pvz" -> when (opt.id) {
                                            "pvz"     -> "Доставим до пункта выдачи Ozon"
                                            "own"     -> "По зонам от склада · стоимость укажем и рассчитаем при подтверждении"
                                            "express" -> "Достависта · сегодня, стоимость рассчитает сервис"
                                            else      -> opt.subtitle
                                        }
                                        // With no address there is nothing to look points up by,
                                        // so the prompt is shown whatever pointsLoading says.
                                        addressInput.value.isBlank() -> "Укажите адрес — покажем пункты выдачи рядом"
                                        // Once loading has finished, the hint describes the point
                                        // whose id equals selectedPointId. If the list is empty or
                                        // no point has that id, the failure text is shown instead.
                                        !pointsLoading.value ->
                                            ozonPoints.value.firstOrNull { it.id == selectedPointId.value }?.let { point ->
                                                val label = point.name.ifBlank { point.address }.ifBlank { "Пункт выдачи Ozon" }
                                                // The label falls back from name to address to a
                                                // default. Storage days are left out when they are
                                                // zero or negative. Blank parts are dropped before
                                                // joining, so a blank name, address "A", blank
                                                // details and 7 days give "A · хранение 7 дн.".
                                                val storage = if (point.storageDays > 0) "хранение ${point.storageDays} дн." else ""
                                                listOf(label, point.details, storage)
                                                    .filter { it.isNotBlank() }
                                                    .joinToString(" · ")
                                            } ?: "Не удалось загрузить пункты выдачи. Заказ примем — пункт подтвердит менеджер"
                                        else -> "Ищем пункты выдачи рядом…"
                                    }
                                    // Для ПВЗ под карточкой показывается выбор пункта выдачи.
                                    val pvzSlot: (@Composable () -> Unit)? =
                                        if (opt.id == "pvz") { { PvzSlot(selectedOption, pvzState) } } else null
                                    // The title is fixed for the three known ids and comes from
                                    // opt.title otherwise. The enabled argument is false only for
                                    // a closed express. Tapping writes the option id into
                                    // selectedOption, which also reruns the effect above.
                                    OptionCard(
                                        when (opt.id) {
                                            "pvz"     -> "Пункт выдачи Ozon"
                                            "express" -> "Экспресс-курьер · Достависта"
                                            "own"     -> "Доставка ТК ПРИМЕР"
                                            else      -> opt.title
                                        },
                                        hint,
                                        selectedOption.value == opt.id,
                                        !expressClosed,
                                        pvzSlot
                                    ) { selectedOption.value = opt.id }
                                }
                                // Address section. It appears only in the delivery branch, so the
                                // pickup branch never shows or asks for an address.
                                Spacer(Modifier.height(8.dp))
                                Text("Адрес доставки", fontSize = 12.sp, color = colors.textSecondary, modifier = Modifier.padding(bottom = 6.dp))
                                // An empty address is drawn with the accent border and accent text
                                // to draw attention to it. Tapping the row only sets the
                                // addressSheetOpen flag; the address itself is not edited here.
                                Row(
                                    modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(colors.surface)
                                        .border(1.5.dp, if (addressInput.value.isBlank()) colors.accent else colors.outline, RoundedCornerShape(12.dp))
                                        .clickable { addressSheetOpen.value = true }
                                        .padding(13.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // The weight lets the text take all free width, so a long
                                    // address does not push the trailing arrow off the row.
                                    Text(
                                        text = if (addressInput.value.isBlank()) "Указать адрес доставки" else addressInput.value,
                                        modifier = Modifier.weight(1f),
                                        fontSize = 14.sp,
                                        color = if (addressInput.value.isBlank()) colors.accent else colors.text
                                    )
                                    Text("›", fontSize = 20.sp, color = colors.textMuted)
                                }
                                // Read once so the null check and the formatted value use the same
                                // snapshot of the price.
                                val priceValue = deliveryPrice.value
                                Text(
                                    text = when {
                                        // Calculation in progress takes priority over an existing
                                        // price, so an older price is not shown while a new one is
                                        // being computed.
                                        isCalculating.value -> "Считаем стоимость доставки по адресу…"
                                        // Shown when a price is present and no calculation is
                                        // running, together with whatever deliveryEta holds, even
                                        // if that is empty.
                                        priceValue != null -> "Доставка ${formatPrice(priceValue ?: 0.0)} · ${deliveryEta.value}. Сервер пересчитает её при оформлении."
                                        // The last fallback covers an address that is filled in,
                                        // with no price and no calculation running.
                                        addressInput.value.isBlank() -> "Укажите адрес — посчитаем стоимость доставки."
                                        else -> "Стоимость этой доставки подтвердит менеджер: она зависит от габаритов и маршрута."
                                    },
                                    modifier = Modifier.padding(top = 8.dp),
                                    fontSize = 12.sp,
                                    color = colors.textMuted
                                )
                            } else {
                                // pickupPoints is indexed by position, so selectedIndex refers to an
                                // entry's place in the list. Reordering the list changes which
                                // item is selected.
                                pickupPoints.forEachIndexed { idx, (title, sub) ->
                                    OptionCard(title, sub, selectedIndex.value == idx) { selectedIndex.value = idx }
                                }
                            }
    }
}
