/*
 * Runs after sign-in: registers the push token and syncs favorites and the cart, then fetches the
 * profile. The profile sets the business flag, adds server addresses to AddressBook, and caches
 * name, phone, email and address in memory and in the "session" preferences. When the user is not
 * authenticated, it only clears the business flag.
 */
package app.market.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.checkout.AppHelper
import app.checkout.MarketApi
import app.checkout.jsonString
import app.checkout.AppUtils.customerAddress as sessionAddress
import app.checkout.AppUtils.customerEmail as sessionEmail
import app.checkout.AppUtils.customerName as sessionName
import app.checkout.AppUtils.customerPhone as sessionPhone
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import ru.dorletro.market.data.AddressBook
import ru.dorletro.market.data.Cart
import ru.dorletro.market.data.Favorites

internal suspend fun ProfileLoader(
    appCtx: Context,
    authenticated: MutableState<Boolean>,
    businessAccount: MutableState<Boolean>,
) {
    if (!authenticated.value) {
        businessAccount.value = false
        return
    }
    // Her adım ayrı denenir; birinin hatası sonrakileri durdurmaz.
    runCatching { AppHelper.registerPushToken(appCtx) }
    runCatching { Favorites.drain() }
    runCatching { Cart.restoreLocalItems() }
    // A failed request, or a missing or non-object "profile", gives null; then no addresses are
    // added and the session values are left unchanged.
    val profile = runCatching {
        (MarketApi.refreshOverview()["profile"] as? JsonObject)
    }.getOrNull()
    businessAccount.value = profile.jsonString("account_type") == "business"
    // Sunucudaki adresleri cihazdaki adres defterine ekle.
    (profile?.get("addresses") as? JsonArray).orEmpty()
        .mapNotNull { it as? JsonObject }
        .forEach { el ->
            val addr = el.jsonString("address")
            // Skips blank values and the literal string "null".
            if (addr.isNotBlank() && addr != "null") AddressBook.saveAddress(addr)
        }
    // Hesap bilgilerini bellekte ve "session" tercihlerinde sakla.
    if (profile != null) {
        // Blank parts are dropped before joining, so name "Ann" with an empty surname gives "Ann"
        // with no trailing space.
        val name = listOf(profile.jsonString("name"), profile.jsonString("surname"))
            .filter { it.isNotBlank() }
            .joinToString(" ")
        val phone = profile.jsonString("phone")
        val email = profile.jsonString("email")
        // A blank profile address falls back to the selected address book entry, or to an empty
        // string if none is selected.
        val addr = profile.jsonString("address").ifBlank { AddressBook.selected?.address.orEmpty() }
        sessionName = name
        sessionPhone = phone
        sessionEmail = email
        sessionAddress = addr
        appCtx.applicationContext.getSharedPreferences("session", Context.MODE_PRIVATE).edit()
            .putString("name", name)
            .putString("phone", phone)
            .putString("email", email)
            .putString("address", addr)
            .apply()
    }
}
