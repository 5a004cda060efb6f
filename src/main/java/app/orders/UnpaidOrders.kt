package app.orders

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.LifecycleOwner
import app.checkout.ApiClient
import app.checkout.AppUtils
import app.checkout.MainThreadAwaiter
import app.checkout.paymentLink
import app.checkout2.UnpaidTarget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.JsonElement

/** The signed-in customer's orders from the web cabinet; none without a session or a reply. */
suspend fun fetchOrders(ctx: Context): List<JsonElement> {
    if (!AppUtils.isAuthorized) return emptyList()
    return runCatching { withContext(Dispatchers.IO) { ApiClient.loadPair() }.second }.getOrNull().orEmpty()
}

/** The order codes hidden from the unpaid banner: the "dorletro" preferences, read once per process. */
fun loadHiddenUnpaid(ctx: Context): Set<String> {
    val hidden = UnpaidOrdersStore.hiddenIds
        ?: ctx.getSharedPreferences("dorletro", Context.MODE_PRIVATE).getStringSet("dorletro_unpaid_hidden", emptySet()).orEmpty().toMutableSet()
    UnpaidOrdersStore.hiddenIds = hidden
    return hidden.toSet()
}

/** Keeps these codes hidden from the banner, in memory and in the "dorletro" preferences. */
fun saveHiddenUnpaid(ctx: Context, ids: Set<String>) {
    UnpaidOrdersStore.hiddenIds = ids.toMutableSet()
    ctx.getSharedPreferences("dorletro", Context.MODE_PRIVATE).edit().putStringSet("dorletro_unpaid_hidden", ids).apply()
}

/**
 * Pay now: the order's payment page in a Custom Tab (a browser when none opens), then waits, as
 * checkout does, up to 11 minutes for the customer to come back. Returns at once when the server
 * gives no payment link.
 */
suspend fun openPayment(ctx: Context, owner: LifecycleOwner, target: UnpaidTarget) {
    val url = paymentLink(target.code) ?: return
    runCatching {
        CustomTabsIntent.Builder().setShowTitle(true).build().launchUrl(ctx, Uri.parse(url))
    }.onFailure { ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
    withTimeoutOrNull(660_000L) { MainThreadAwaiter.await(owner) }
}
