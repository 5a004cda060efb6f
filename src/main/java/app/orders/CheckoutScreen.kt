package app.orders

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.checkout.AppUtils
import app.checkout.DeliveryCalculator
import app.checkout.MarketApi
import app.checkout2.AvailabilityChecker
import app.checkout2.CheckoutSummaryStep
import app.checkout2.DeliveryOptionsLoader
import app.checkout2.DeliveryStepContent
import app.checkout2.LoadNearbyPickupPoints
import app.checkout2.MapPointsPicker
import app.checkout2.PaymentOptionsSection
import app.checkout2.SearchLoader
import app.checkout2.SubmitCheckoutAction
import app.checkout2.contactFieldsStep
import app.theme.LocalAppColors
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import ru.dorletro.market.data.AddressBook
import ru.dorletro.market.data.Cart
import ru.dorletro.market.data.DeliveryOption
import ru.dorletro.market.data.OzonPoint

/** The self-pickup points, in the order the addresses screen lists them (its pickup index). */
private val pickupPoints = listOf(
    Pair("Северный", "пос. Северный, ул. Примерная, 1"),
    Pair("Южный", "г. Южный, ул. Образцовая, 10"),
)

/**
 * Checkout: contacts, how the order is received (delivery with its ways and address, or a pickup
 * point), payment and promo code, the order's lines and sum, and placing it. Placing goes through
 * SubmitCheckoutAction (the form's checks, a session, goods in stock); a placed order leaves with
 * [onDone] (number, total, paid). [onCart] leads back to the cart when nothing in it can be ordered.
 * Placing it with no customer signed in leads on to the sign-in ([onSignIn]).
 */
@Composable
fun CheckoutScreen(onBack: () -> Unit, onCart: () -> Unit, onDone: (String, Double, Boolean) -> Unit, onSignIn: () -> Unit) {
    val colors = LocalAppColors.current
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val scope = rememberCoroutineScope()
    // Contacts typed before are read back from the private "session" preferences.
    val saved = remember { context.getSharedPreferences("session", Context.MODE_PRIVATE) }
    // Each contact takes the in-memory customer value first, then the saved one, then empty. The
    // address tries the selected address book entry before both.
    val name = remember { mutableStateOf(AppUtils.customerName ?: saved.getString("name", null).orEmpty()) }
    val phone = remember { mutableStateOf(AppUtils.customerPhone ?: saved.getString("phone", null).orEmpty()) }
    val email = remember { mutableStateOf(AppUtils.customerEmail ?: saved.getString("email", null).orEmpty()) }
    val address = remember { mutableStateOf(AddressBook.selected?.formatAddress() ?: AppUtils.customerAddress ?: saved.getString("address", null).orEmpty()) }
    // true means delivery to an address; false means pickup.
    val delivery = remember { mutableStateOf(true) }
    val options = remember { mutableStateOf(emptyList<DeliveryOption>()) }
    val kind = remember { mutableStateOf("") }
    val pvzEnabled = remember { mutableStateOf(false) }
    val pointsLoading = remember { mutableStateOf(false) }
    val points = remember { mutableStateOf(emptyList<OzonPoint>()) }
    val pointId = remember { mutableStateOf("") }
    val pointsMap = remember { mutableStateOf<Any?>(null) }
    val addressSheet = remember { mutableStateOf(false) }
    val addressEditor = remember { mutableStateOf(false) }
    val calculating = remember { mutableStateOf(false) }
    val deliveryPrice = remember { mutableStateOf<Double?>(null) }
    val deliveryEta = remember { mutableStateOf("сегодня") }
    val deliveryNote = remember { mutableStateOf("") }
    // The pickup choice indexes [pickupPoints], so reordering that list changes which point a
    // saved index means.
    val pickupIndex = remember { mutableStateOf(AddressBook.getPickupIndex()) }
    val payment = remember { mutableStateOf("online") }
    val invoiceEnabled = remember { mutableStateOf(false) }
    val promoCode = remember { mutableStateOf("") }
    val promoDiscount = remember { mutableStateOf(0.0) }
    val promoMessage = remember { mutableStateOf("") }
    val promoChecking = remember { mutableStateOf(false) }
    val promoRequest = remember { mutableStateOf("") }
    val loyalty = remember { mutableStateOf(MarketApi.getLoyalty()) }
    val submitting = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // One order per visit to checkout: a repeated tap gets the same order back from the server.
    val orderKey = remember { UUID.randomUUID().toString() }

    // Runs once for each visit to checkout.
    LaunchedEffect(Unit) {
        DeliveryOptionsLoader(options, kind, delivery)()
        // A failed loyalty fetch keeps the previous value.
        loyalty.value = MarketApi.fetchLoyalty() ?: loyalty.value
        // Contacts left blank are filled from the cabinet's profile; invoices are for business accounts.
        val profile = runCatching { MarketApi.loadPrimary() }.getOrNull()
        // Name and surname are joined with one space, and blank parts are dropped. A profile with
        // only a name therefore gives just the name.
        if (name.value.isBlank()) name.value = listOf(AppUtils.jsonString(profile, "name"), AppUtils.jsonString(profile, "surname")).filter { it.isNotBlank() }.joinToString(" ")
        if (phone.value.isBlank()) phone.value = AppUtils.jsonString(profile, "phone")
        if (email.value.isBlank()) email.value = AppUtils.jsonString(profile, "email")
        // Invoices are enabled only when account_type reads exactly "business".
        invoiceEnabled.value = AppUtils.jsonString(profile, "account_type") == "business"
        AvailabilityChecker(pvzEnabled)(this)
    }
    // Only lines that can be ordered count. This is recomputed on every recomposition, as are the
    // totals below.
    val lines = Cart.items.filter { Cart.isAvailable(it.product) }
    // The address text is matched against the address book. A typed address that is not in it
    // gives null, so there are no coordinates.
    val where = AddressBook.addresses.firstOrNull { it.formatAddress() == address.value }
    LaunchedEffect(delivery.value, kind.value, address.value) {
        LoadNearbyPickupPoints(where, delivery, kind, address, pointsLoading, points, pointId)
    }
    // The express courier's price for the cart's load and the vehicle that takes it.
    LaunchedEffect(delivery.value, kind.value, address.value) {
        // The price is cleared first, so an old price never stays for another address or another
        // way of delivery.
        deliveryPrice.value = null
        val lat = where?.lat
        val lon = where?.lon
        val (cargo, vehicle) = DeliveryCalculator.calculateFromCart(lines.map { it.product to it.qty })
        // Pricing stops here, with no price, unless the order is express delivery with
        // coordinates, a known load and a vehicle.
        if (!delivery.value || kind.value != "express" || lat == null || lon == null || !cargo.known || vehicle == null) return@LaunchedEffect
        calculating.value = true
        // Weight is sent in whole kilograms and at least 1 kg, so 0.4 kg becomes 1 and 2.6 kg
        // becomes 3. A price of zero or less counts as none.
        deliveryPrice.value = MarketApi.getExpressDelivery(lat, lon, where.address, maxOf(1, Math.round(cargo.weightKg).toInt()), vehicle.kind)?.takeIf { it > 0.0 }
        calculating.value = false
    }
    // A promo code is checked once the apply button asks for it.
    LaunchedEffect(promoRequest.value, promoChecking.value) {
        // This runs only while a check is requested for a non-blank code. Changing either key
        // starts it again.
        @Suppress("UNCHECKED_CAST")
        if (promoChecking.value && promoRequest.value.isNotBlank()) (SearchLoader(promoRequest, email, promoChecking, promoDiscount, promoMessage, null) as suspend CoroutineScope.() -> Unit)(this)
    }
    val itemsTotal = lines.sumOf { it.product.currentPrice * it.qty }
    // tierPercent is a percentage rounded to hundredths. For example, 5 % of 1234.50 is 6172.5,
    // rounded to 6173, giving 61.73.
    val loyaltyOff = loyalty.value?.mine?.let { Math.round(itemsTotal * it.tierPercent) / 100.0 } ?: 0.0
    // Loyalty and promo discounts never add up. The larger one wins, and a tie goes to loyalty as
    // long as it is above zero.
    val hasLoyalty = loyaltyOff > 0.0 && loyaltyOff >= promoDiscount.value
    val discount = if (hasLoyalty) loyaltyOff else promoDiscount.value
    // This total is the goods less the discount. The delivery price is not added here.
    val total = itemsTotal - discount

    Box(Modifier.fillMaxSize().background(colors.background)) {
        Column(Modifier.fillMaxSize()) {
            UpdateComponents.ScreenHeader("Оформление заказа", onBack)
            // With nothing orderable, only the notice and the way back to the cart show. The early
            // return skips the whole form.
            if (lines.isEmpty()) {
                Column(Modifier.padding(16.dp)) {
                    MiscScreens.noticeBanner("В корзине нет товаров, которые можно заказать")
                    ActionButton("В корзину", true, Modifier.fillMaxWidth().padding(top = 8.dp), onCart)
                }
                return@Column
            }
            Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
                Section("Контакты") { contactFieldsStep(name, phone, email)() }
                Section("Получение") {
                    DeliveryStepContent(
                        colors, pickupPoints, delivery, address, options, pvzEnabled, kind, pointsLoading, points, pointId,
                        pointsMap, addressSheet, calculating, deliveryPrice, deliveryEta, pickupIndex,
                    )(this)
                }
                Section("Оплата") {
                    PaymentOptionsSection(
                        discount, hasLoyalty, colors, payment, invoiceEnabled, delivery, scope, promoCode, promoDiscount,
                        promoMessage, promoChecking, promoRequest, loyalty,
                    )
                }
                Section("Ваш заказ") {
                    CheckoutSummaryStep(colors, delivery, calculating, deliveryPrice, deliveryNote, kind, points, pointId, total)(this)
                }
                error.value?.let { Text(it, Modifier.padding(top = 12.dp), color = colors.accent, fontSize = 13.sp) }
                // This is rebuilt on each recomposition, so it takes the current total and promo
                // code. The promo code is passed only when it gave a discount that loyalty did not
                // outweigh.
                val placeOrder = SubmitCheckoutAction(
                    onSignIn, context, scope, submitting, phone, name, email, delivery, address, error, lifecycleOwner,
                    { code, sum, paid -> onDone(code as String, sum as Double, paid as Boolean) }, total, pickupPoints, orderKey,
                    mutableStateOf(if (hasLoyalty) "" else promoRequest.value.takeIf { promoDiscount.value > 0.0 }.orEmpty()),
                    kind, payment, pickupIndex, points, pointId,
                )
                ActionButton(if (submitting.value) "Оформляем…" else "Оформить заказ", true, Modifier.fillMaxWidth().padding(vertical = 16.dp), placeOrder)
            }
        }
        if (addressSheet.value) {
            // Picking an address fills the field and closes the sheet. Asking for a new one closes
            // the sheet and opens the editor.
            AddressSheet(
                address.value,
                { address.value = it.formatAddress(); addressSheet.value = false },
                { addressSheet.value = false },
                { addressSheet.value = false; addressEditor.value = true },
            )
        }
        if (addressEditor.value) {
            // The editor's two other values are ignored; only its text becomes the address.
            AddressEditorDialog({ addressEditor.value = false }, { text, _, _ -> address.value = text; addressEditor.value = false })
        }
        // Fixed fallback coordinates centre the map when the address has no address book entry.
        if (pointsMap.value != null) {
            // The map shows the points around the address; a point picked there is chosen among those loaded.
            MapPointsPicker(where?.lat ?: 55.7558, where?.lon ?: 37.6173, { pointsMap.value = null }) { picked ->
                points.value.firstOrNull { it.address == picked }?.let { pointId.value = it.id }
                pointsMap.value = null
            }
        }
    }
}

/** A titled block of the checkout form. */
@Composable
private fun Section(title: String, content: @Composable ColumnScope.() -> Unit) {
    val c = LocalAppColors.current
    // Titles are always shown in capitals, whatever case they are passed in.
    Text(title.uppercase(), Modifier.padding(top = 18.dp, bottom = 8.dp), color = c.textSecondary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
    Column(Modifier.fillMaxWidth(), content = content)
}

/** The Ozon option's way to the points map. */
@Composable
fun MapPickerButton(onClick: () -> Unit) {
    val c = LocalAppColors.current
    Text(
        "Выбрать пункт на карте",
        Modifier.clip(RoundedCornerShape(10.dp)).background(c.accentSoft).clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 8.dp),
        color = c.accent,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

/** The order-done route: the payment status screen for the order MainScreenContent keeps. */
@Composable
fun OrderDoneScreen(orderCode: String, total: Double, paid: Boolean, onOrders: () -> Unit, onClose: () -> Unit) =
    paymentStatusDialog(orderCode, total, paid, onOrders, onClose)
