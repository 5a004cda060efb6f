package app.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout.AppUtils
import app.checkout.OverviewCache
import app.checkout2.LogoutLauncher
import app.checkout2.ProfileCabinetCard
import app.market.ui.MessageOrLinkHandler
import app.market.ui.ProfileLoader
import app.theme.DisplayFontFamily
import app.theme.LocalAppColors
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

/** The signed-in profile tab and the small pieces its cards are made of. */
object ProfileScreens {

    /** The orders row's subtitle: how many orders are still under way. */
    @JvmStatic
    fun formatActiveCount(count: Int): String = if (count > 0) "$count в работе" else "история и статусы"

    /** A block of a card, set off from the rows around it. */
    @JvmStatic
    @Composable
    fun paddedContainer(content: @Composable () -> Unit) {
        // Adds only vertical space, so side insets come from whatever holds it.
        Column(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) { content() }
    }

    /** A plain text link. */
    @JvmStatic
    @JvmName("textButton")
    @Composable
    fun textButton(text: String, color: Color, onClick: () -> Unit) {
        // padding follows clickable, so the 10 dp by 4 dp margin around the text is part of the
        // tap target.
        Text(
            text,
            color = color,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.clickable(onClick = onClick).padding(vertical = 10.dp, horizontal = 4.dp),
        )
    }

    /** A pill with the account's state; a verified one carries a check mark. */
    @JvmStatic
    @JvmName("verificationStatus")
    @Composable
    fun verificationStatus(text: String, color: Color, background: Color, verified: Boolean = false) {
        // The top padding sits outside the clip, so it spaces the pill from the line above instead
        // of enlarging it.
        Box(
            modifier = Modifier.padding(top = 10.dp).clip(RoundedCornerShape(20.dp)).background(background)
                .padding(horizontal = 10.dp, vertical = 4.dp),
        ) {
            // Verification only prefixes a check mark; the colours stay as passed.
            Text(if (verified) "✓ $text" else text, color = color, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        }
    }

    /** The heading over a block of a screen, in small capitals of the accent. */
    @JvmStatic
    @Composable
    fun sectionHeader(text: String) {
        // The text is uppercased here, so callers pass headings in normal case.
        Text(
            text.uppercase(),
            Modifier.padding(top = 14.dp, bottom = 4.dp),
            color = LocalAppColors.current.accent,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = DisplayFontFamily,
            letterSpacing = 1.2.sp,
        )
    }

    /**
     * The profile tab of a signed-in customer: the account's name and type, the cabinet menu, the
     * promotions and about rows, and the two ways out. The overview loads on every visit.
     */
    @JvmStatic
    @Composable
    fun profileContent(
        onLogout: () -> Unit,
        onEdit: () -> Unit,
        onOrders: () -> Unit,
        onAddresses: () -> Unit,
        onReviews: () -> Unit,
        onTemplates: () -> Unit,
        onPromotions: () -> Unit,
        onSettings: () -> Unit,
        onAbout: () -> Unit,
        onStaff: () -> Unit,
    ) {
        val colors = LocalAppColors.current
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        // Seeded from AppUtils.isAuthorized when first composed. ProfileLoader receives this state
        // and business below.
        val signedIn = remember { mutableStateOf(AppUtils.isAuthorized) }
        val business = remember { mutableStateOf(false) }
        // May be null before the overview is loaded; every read below tolerates null.
        val overview = OverviewCache.overview
        // The requisites row opens and closes its block through this value ("business" or "").
        val requisitesOpen = remember { mutableStateOf("") }
        // Keyed on Unit, so the load runs once each time the tab enters composition. It gets the
        // application context, not the screen's.
        LaunchedEffect(Unit) {
            ProfileLoader(context.applicationContext, signedIn, business)
        }
        val account = overview?.get("profile") as? JsonObject
        val orders = (overview?.get("orders") as? JsonArray).orEmpty()
        // Anything not completed or cancelled counts as active. This includes unknown statuses and
        // orders without a status, which read as "".
        val active = orders.count { AppUtils.jsonString(it, "status") !in listOf("completed", "cancelled") }
        // Keyed on account, so it is recomputed when the profile object changes. Any non-blank
        // role counts as staff.
        val staff = remember(account) { mutableStateOf(AppUtils.jsonString(account, "role").isNotBlank()) }
        // Blank parts are dropped, so a missing surname leaves no trailing space. For example,
        // name "A" and surname "" give "A".
        val name = listOf(AppUtils.jsonString(account, "name"), AppUtils.jsonString(account, "surname")).filter { it.isNotBlank() }.joinToString(" ")
        Column(modifier = Modifier.fillMaxSize().background(colors.background).verticalScroll(rememberScrollState())) {
            Column(
                modifier = Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(bottomStart = 26.dp, bottomEnd = 26.dp))
                    .background(Brush.verticalGradient(0f to Color(0xFF0E1730), 1f to Color(0xFF14213D)))
                    .statusBarsPadding()
                    .padding(start = 20.dp, top = 22.dp, end = 20.dp, bottom = 22.dp),
            ) {
                Text("ЛИЧНЫЙ КАБИНЕТ", fontSize = 27.sp, fontWeight = FontWeight.Bold, fontFamily = DisplayFontFamily, color = Color.White)
                // Falls back to the email when both name parts are blank. With neither present,
                // the line is empty.
                Text(name.ifBlank { AppUtils.jsonString(account, "email") }, fontSize = 14.sp, color = Color(0xC2FFFFFF), modifier = Modifier.padding(top = 6.dp))
                // The check mark appears only for a business account.
                verificationStatus(if (business.value) "Юр лицо" else "Физ лицо", Color.White, Color(0x33FFFFFF), business.value)
            }
            Column(modifier = Modifier.padding(12.dp).fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(colors.surface).padding(horizontal = 15.dp)) {
                // ProfileCabinetCard takes these arguments by position, so their order must stay.
                // The addresses are copied into a new list, which is empty when missing.
                val card = ProfileCabinetCard(
                    active, onOrders,
                    // The route hands no messages callback; the app's own link opens the messages screen.
                    { MessageOrLinkHandler(context, 1)("dorletro://support") },
                    ArrayList((account?.get("addresses") as? JsonArray).orEmpty()), onAddresses, onReviews, onTemplates,
                    business.value, onEdit, account, { node, key -> AppUtils.jsonString(node, key) }, onSettings, onStaff,
                    requisitesOpen, colors, staff,
                )
                with(card) { invoke() }
            }
            Column(modifier = Modifier.padding(horizontal = 12.dp).fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(colors.surface).padding(horizontal = 15.dp)) {
                UpdateComponents.ClickableItem("Акции и бонусы", "промокоды и программа лояльности", onPromotions)
                UpdateComponents.Divider()
                UpdateComponents.ClickableItem("О приложении", "документы и версия", onAbout)
            }
            Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp)) {
                // Both links go through LogoutLauncher with scope and onLogout. They differ only
                // in its last argument: 0 here, 1 below.
                textButton("Выйти из кабинета", colors.accent) { LogoutLauncher(scope, onLogout, 0).invoke() }
                textButton("Выйти на всех устройствах", colors.hint) { LogoutLauncher(scope, onLogout, 1).invoke() }
            }
            Spacer(Modifier.height(24.dp))
        }
    }
}
