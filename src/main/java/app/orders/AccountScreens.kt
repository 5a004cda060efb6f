package app.orders

import android.content.Context
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.checkout.AppUtils
import app.checkout.HtmlContentMapper
import app.checkout.MarketApi
import app.checkout.OverviewCache
import app.checkout.PreferenceKeys
import app.checkout2.FetchBaseUrlText
import app.checkout2.IntentLauncher
import app.checkout2.NotificationSettingsCard
import app.checkout2.StateSetterAction
import app.checkout2.syncToggles
import app.components.SettingsDivider
import app.orders.UpdateComponents.ClickableItem
import app.orders.UpdateComponents.Divider
import app.orders.UpdateComponents.ScreenHeader
import app.theme.LocalAppColors
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

// The account area's route screens as MainScreenContent calls them. The first three join the
// bodies that exist under other names; settings, appearance and about lay out their pieces.

/** The profile tab while signed out: e-mail, sign-up, password reset and social sign-in. */
@Composable
fun LoginScreen(onLoggedIn: () -> Unit) = authForm(onLoggedIn)

/** The profile tab while signed in. */
@Composable
fun ProfileScreen(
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
) = ProfileScreens.profileContent(onLogout, onEdit, onOrders, onAddresses, onReviews, onTemplates, onPromotions, onSettings, onAbout, onStaff)

/** The personal data editor ("profileEdit"). */
@Composable
fun ProfileEditScreen(onBack: () -> Unit, onDeleted: () -> Unit) = profileScreen(onBack, onDeleted)

/** A rounded card on the screen's background, as the profile tab draws its menus. */
@Composable
private fun SettingsCard(content: @Composable ColumnScope.() -> Unit) {
    // The padding comes first, so the 12/6 dp margin stays outside the card. The clip comes before
    // the background, so the surface colour keeps the rounded corners.
    Column(
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp).fillMaxWidth()
            .clip(RoundedCornerShape(16.dp)).background(LocalAppColors.current.surface),
        content = content,
    )
}

/**
 * Read anew on each composition; null while no overview is cached.
 */
private val signedInProfile: JsonObject? get() = OverviewCache.overview?.get("profile") as? JsonObject

/**
 * Settings: the theme row, push and its per-channel choices (kept in step with the server), prices
 * with VAT for companies, the legal documents and, for staff, the staff PIN.
 */
@Composable
fun SettingsScreen(onBack: () -> Unit, onStaffPin: () -> Unit, onAppearance: () -> Unit, notificationsEnabled: Boolean) {
    val colors = LocalAppColors.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Seeded once from the arguments and stored values; a later change of notificationsEnabled
    // does not reset them while the screen stays.
    val pushEnabled = remember { mutableStateOf(notificationsEnabled) }
    val taxPrices = remember { mutableStateOf(PreferenceKeys.pricesWithVat.value) }
    val toggles = remember { mutableStateOf<Map<String, Boolean>>(emptyMap()) }
    // "documents" while the documents are open, "" when closed.
    val section = remember { mutableStateOf("") }
    val document = remember { mutableStateOf<String?>(null) }
    // Loaded once per visit, and only when signed in. Until it arrives, each toggle shows the
    // default its caller gives.
    LaunchedEffect(Unit) {
        if (AppUtils.isAuthorized) toggles.value = MarketApi.getNotificationSettings()
    }
    val profile = signedInProfile
    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize().background(colors.background)) {
            ScreenHeader("Настройки", onBack)
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                SettingsCard {
                    NotificationSettingsCard(
                        colors, AppUtils.jsonString(profile, "account_type") == "business", context, pushEnabled, taxPrices,
                        { key, default -> toggles.value[key] ?: default },
                        { key, on ->
                            toggles.value = toggles.value + (key to on)
                            // The map changes first, so the switch moves at once. The sync runs in
                            // the screen's scope and is cancelled if the screen leaves.
                            scope.launch { syncToggles(toggles) }
                        },
                        onAppearance,
                        StateSetterAction(section, 17),
                    )
                }
                // The documents card shows only while section holds "documents".
                if (section.value == "documents") SettingsCard { DocumentRows(document) }
                // The staff code row shows for any profile with a non-blank role.
                if (AppUtils.jsonString(profile, "role").isNotBlank()) {
                    SettingsCard {
                        Column(Modifier.padding(horizontal = 15.dp)) { ClickableItem("Код сотрудника", "шесть цифр для режима сотрудника", onStaffPin) }
                    }
                }
            }
        }
        // Drawn last in the Box, so an open document covers the whole settings screen; closing it
        // sets document back to null.
        document.value?.let { url -> DocumentViewer(url) { document.value = null } }
    }
}

/** The theme: as the system has it, light or dark; the choice is kept and shown at once. */
@Composable
fun AppearanceScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val theme = PreferenceKeys.theme.value
    val colors = LocalAppColors.current
    Column(modifier = Modifier.fillMaxSize().background(colors.background)) {
        ScreenHeader("Оформление", onBack)
        SettingsCard {
            listOf("system" to "Как в системе", "light" to "Светлая", "dark" to "Тёмная").forEachIndexed { index, (key, label) ->
                if (index > 0) SettingsDivider()
                Row(
                    modifier = Modifier.fillMaxWidth().clickable { IntentLauncher(4, context, key).invoke() }
                        .padding(horizontal = 15.dp, vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(label, color = colors.text, fontSize = 15.sp, modifier = Modifier.weight(1f))
                    // Any stored value other than light or dark counts as system, so exactly one
                    // row carries the check.
                    if (theme == key || (key == "system" && theme !in listOf("light", "dark"))) {
                        Text("✓", color = colors.accent, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}

/** About the app: its version and the legal documents. */
@Composable
fun AboutScreen(onBack: () -> Unit) {
    val colors = LocalAppColors.current
    val context = LocalContext.current
    val document = remember { mutableStateOf<String?>(null) }
    // Read once per screen. If the package info can't be read, or has no version name, the version
    // shows as —.
    val version = remember { runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull() }
    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize().background(colors.background)) {
            ScreenHeader("О приложении", onBack)
            Text(
                "Версия ${version ?: "—"}",
                color = colors.hint,
                fontSize = 13.sp,
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
            )
            SettingsCard { DocumentRows(document) }
        }
        document.value?.let { url -> DocumentViewer(url) { document.value = null } }
    }
}

/** The three legal documents; a tap puts the document's address into [document] (StateSetterAction 22–24). */
@Composable
private fun DocumentRows(document: androidx.compose.runtime.MutableState<String?>) {
    Column(Modifier.padding(horizontal = 15.dp)) {
        // Each action is remembered, so the rows keep the same click object across recompositions.
        ClickableItem("Политика конфиденциальности", null, remember { StateSetterAction(document, 22) })
        Divider()
        ClickableItem("Пользовательское соглашение", null, remember { StateSetterAction(document, 23) })
        Divider()
        ClickableItem("Обработка данных", null, remember { StateSetterAction(document, 24) })
    }
}

/** A document of the shop's site, loaded as HTML and shown in a WebView without JavaScript. */
@Composable
private fun DocumentViewer(url: String, onClose: () -> Unit) {
    val colors = LocalAppColors.current
    // Reset to empty when url changes, so another document shows the loading text rather than the
    // previous one.
    val html = remember(url) { mutableStateOf("") }
    // The system back closes the document, as its header's back does.
    BackHandler(onBack = onClose)
    // Keyed by url: a new address cancels the running fetch and starts one for that address.
    LaunchedEffect(url) { FetchBaseUrlText(url, html).fetch() }
    Column(modifier = Modifier.fillMaxSize().background(colors.background)) {
        ScreenHeader("Документ", onClose)
        // An empty or blank answer keeps the loading text on screen.
        if (html.value.isBlank()) {
            Text("Загружаем…", color = colors.hint, fontSize = 14.sp, modifier = Modifier.padding(20.dp))
        } else {
            // The factory builds the view from the HTML present at creation; update passes the
            // current HTML on each recomposition.
            AndroidView(
                factory = { ctx: Context -> HtmlContentMapper(html.value, 3)(ctx) as WebView },
                update = { view -> HtmlContentMapper(html.value, 2)(view) },
                modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp),
            )
        }
    }
}
