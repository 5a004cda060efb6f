/*
 * Builds the notification section of a settings screen as rows added to the caller's column: a
 * theme row, a push switch, per-channel push and email switches, an optional VAT-prices switch and
 * an about row. Per-channel values are read and written only through the caller's getSettingFlag
 * and setSettingFlag lambdas, while the push and VAT switches drive the MutableState objects
 * passed in through the two toggle helpers below. The per-channel block appears only when
 * StaffUtils.token is non-null and not blank. syncToggles stands apart: it hands a whole map of
 * switch values to MarketApi.updateNotifications and must run in a coroutine.
 */
package app.checkout2

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout.AppHelper
import app.checkout.MarketApi
import app.checkout.PreferenceKeys as SettingsFidelitySupport
import app.checkout.AppUtils as StaffUtils
import app.components.SettingsDivider
import app.components.SettingsRow
import app.components.SettingsSectionTitle
import app.components.SettingsSwitchRow
import app.theme.AppColors

@Composable
internal fun ColumnScope.NotificationSettingsCard(
    resources: AppColors,
    showTaxPrices: Boolean,
    context: Context,
    pushEnabled: MutableState<Boolean>,
    taxPricesEnabled: MutableState<Boolean>,
    getSettingFlag: (String, Boolean) -> Boolean,
    setSettingFlag: (String, Boolean) -> Unit,
    onThemeChange: () -> Unit,
    onContact: () -> Unit
) {
    val theme = SettingsFidelitySupport.theme.value
    // Any theme value other than "light" or "dark" falls to the system label.
    val themeLabel = when (theme) {
        "light" -> "Светлая"
        "dark" -> "Тёмная"
        else -> "Как в системе"
    }
    SettingsRow("Оформление", themeLabel, onThemeChange)
    SettingsDivider()
    // The click does not invert pushEnabled itself; togglePushNotifications sets it from what
    // AppHelper reports afterwards.
    SettingsSwitchRow("Push-уведомления", pushEnabled.value, { togglePushNotifications(context, pushEnabled) })
    // Cached check whether the build carries a Firebase app id
    var hasGoogleAppId = AppHelper.googleAppIdPresent
    // The resource lookup runs only while the AppHelper field is null; once stored, later
    // recompositions reuse the result.
    if (hasGoogleAppId == null) {
        val identifier = context.resources.getIdentifier("google_app_id", "string", context.packageName)
        // getIdentifier returns 0 when no such string resource exists, so getString is skipped
        // then; a present but blank value also counts as absent.
        hasGoogleAppId = identifier != 0 && !context.getString(identifier).isBlank()
        AppHelper.googleAppIdPresent = hasGoogleAppId
    }
    if (!hasGoogleAppId) {
        Text(
            "Уведомления заработают, когда в сборку добавят ключи Firebase (google-services.json).",
            modifier = Modifier.padding(start = 15.dp, end = 15.dp, bottom = 12.dp),
            color = resources.fgHint,
            fontSize = 12.sp
        )
    }
    val token = StaffUtils.token
    // Without a non-blank token only the general push switch and its hint remain visible.
    if (token != null && !token.isBlank()) {
        SettingsDivider()
        SettingsSectionTitle("Что присылать в приложение")
        // Each read and its click use the same default: push channels default to on, email
        // channels only for email_done. The click re-reads the flag instead of using the value
        // captured at composition, so it flips whatever is stored now; e.g. push_orders unset
        // reads true, and a click writes false.
        val pushOrders = getSettingFlag("push_orders", true)
        SettingsSwitchRow("Статусы заказов", pushOrders, {
            setSettingFlag("push_orders", !getSettingFlag("push_orders", true))
        })
        val pushSupport = getSettingFlag("push_support", true)
        SettingsSwitchRow("Ответы поддержки", pushSupport, {
            setSettingFlag("push_support", !getSettingFlag("push_support", true))
        })
        val pushPrice = getSettingFlag("push_price", true)
        SettingsSwitchRow("Снижение цены и поступление товара", pushPrice, {
            setSettingFlag("push_price", !getSettingFlag("push_price", true))
        })
        val pushMarketing = getSettingFlag("push_marketing", true)
        SettingsSwitchRow("Акции и рассылки", pushMarketing, {
            setSettingFlag("push_marketing", !getSettingFlag("push_marketing", true))
        })
        SettingsDivider()
        SettingsSectionTitle("Что присылать на почту")
        val emailDone = getSettingFlag("email_done", true)
        SettingsSwitchRow("Готов к выдаче и доставлен", emailDone, {
            setSettingFlag("email_done", !getSettingFlag("email_done", true))
        })
        val emailOrders = getSettingFlag("email_orders", false)
        SettingsSwitchRow("Каждый шаг заказа", emailOrders, {
            setSettingFlag("email_orders", !getSettingFlag("email_orders", false))
        })
        val emailSupport = getSettingFlag("email_support", false)
        SettingsSwitchRow("Ответы поддержки", emailSupport, {
            setSettingFlag("email_support", !getSettingFlag("email_support", false))
        })
        val emailMarketing = getSettingFlag("email_marketing", false)
        SettingsSwitchRow("Акции и рассылки", emailMarketing, {
            setSettingFlag("email_marketing", !getSettingFlag("email_marketing", false))
        })
        Text(
            "Коды для входа приходят всегда — это не уведомление, а вход в кабинет.",
            modifier = Modifier.padding(start = 15.dp, end = 15.dp, bottom = 12.dp),
            color = resources.fgHint,
            fontSize = 12.sp
        )
    }
    // The VAT row is omitted entirely unless the caller passes showTaxPrices.
    if (showTaxPrices) {
        SettingsDivider()
        SettingsSwitchRow("Цены с НДС", taxPricesEnabled.value, { toggleTaxPrices(context, taxPricesEnabled) })
    }
    SettingsDivider()
    SettingsRow("О приложении", "", onContact)
}

/**
 * The push switch opens the system's notification settings for the app and then shows what they
 * allow (as ProductActions' kind 1 does on the product card).
 */
internal fun togglePushNotifications(context: Context, pushEnabled: MutableState<Boolean>) {
    AppHelper.requestNotifications(context)
    // The value is read back rather than inverted, so it stays false if AppHelper still reports
    // notifications unavailable.
    pushEnabled.value = AppHelper.notificationsAvailable(context)
}

/** Flips prices with VAT for the whole app and keeps the choice in the "settings" preferences. */
internal fun toggleTaxPrices(context: Context, taxPricesEnabled: MutableState<Boolean>) {
    // Local state flips first and the shared pricesWithVat value and the stored preference copy
    // it, so all three end equal; e.g. false becomes true in the state, in pricesWithVat and under
    // "prices_with_vat".
    taxPricesEnabled.value = !taxPricesEnabled.value
    SettingsFidelitySupport.pricesWithVat.value = taxPricesEnabled.value
    // apply() queues the write without blocking the click handler.
    context.applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
        .putBoolean("prices_with_vat", taxPricesEnabled.value).apply()
}

/** Sends the notification switches as they stand to the server (web-cabinet "notifications_update"). */
suspend fun syncToggles(toggles: MutableState<Map<String, Boolean>>) {
    // The whole current map is sent in one call, not just the entries that changed.
    MarketApi.updateNotifications(toggles.value)
}
