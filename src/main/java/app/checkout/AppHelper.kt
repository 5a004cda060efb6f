package app.checkout

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessaging
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import ru.dorletro.market.data.Cart

class AppHelper {
    suspend fun fetchConfigString(context: Context): Result<String> {
        return runCatching {
            suspendCancellableCoroutine<String> { continuation ->
                val task = z3.c_2(context, y3.a_2(259)).b()
                val executor = Y2.l_2.a
                task.e(executor) { continuation.resume(it) }
                task.a(executor, TaskContinuationListener(continuation))
                task.d(executor, TaskContinuationListener(continuation))
            }
        }
    }

    suspend fun registerPushToken(context: Context) {
        if (!notificationsAvailable(context)) return
        val token = runCatching {
            suspendCancellableCoroutine<String> { cont ->
                FirebaseMessaging.getInstance().token.b(TaskContinuationListener(cont))
            }
        }.getOrDefault("")
        // A failed or cancelled token fetch falls back to an empty string, so nothing is sent.
        if (token.isBlank()) return
        MarketApi.registerFcmToken(token)
    }

    suspend fun openUrlInTab(context: Context, key: String): Boolean {
        val url = withContext(Dispatchers.IO) { ApiClient.resolveLink(key) } ?: return false
        val result = runCatching {
            CustomTabsIntent.Builder()
                .apply {
                    setShowTitle(true)
                    setUrlBarHidingEnabled(false)
                }
                .build()
                .launchUrl(context, Uri.parse(url))
        }
        // If the Custom Tab cannot launch, the URL is handed to any app that handles ACTION_VIEW.
        if (result.isFailure) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
        // True means a link was resolved, not that a browser was shown; this fallback launch can
        // still throw.
        return true
    }

    fun getHttpClient(context: Context?): q4.v_2 {
        // Double-checked locking: the unlocked read skips the monitor once a client exists, and
        // the second check inside stops two threads that both saw null from each building a
        // client.
        if (sharedHttpClient == null) {
            synchronized(this) {
                if (sharedHttpClient == null) {
                    // The first caller's context decides whether the client gets a disk cache;
                    // later callers reuse it whatever context they pass.
                    sharedHttpClient = createHttpClient(context?.applicationContext ?: appContext)
                }
            }
        }
        return sharedHttpClient!!
    }

    companion object {
        @JvmField
        val OrderHelper = AppHelper()

        @JvmField
        val UserHelper = AppHelper()

        @JvmField
        val Api = AppHelper()

        @JvmField
        val UtilsCore = AppHelper()

        @JvmField
        var GoogleAppIdAvailable: Boolean? = null

        @Volatile
        @JvmField
        var appContext: Context? = null

        @Volatile
        @JvmField
        var sharedHttpClient: q4.v_2? = null

        @JvmStatic
        fun createHttpClient(context: Context?): q4.v_2 {
            val builder = q4.u_2()
            builder.x = r4.b_2.b(10L)
            builder.y = r4.b_2.b(20L)
            builder.w = r4.b_2.b(40L)
            builder.f = true
            // Cache setup failure is swallowed, so the client is still built, just without a disk
            // cache.
            if (context != null) runCatching { builder.k = q4.f_2(File(context.cacheDir, "http")) }
            return q4.v_2(builder)
        }

        // Removes cart entries whose product name and spec appear among the payload's items.
        @JvmStatic
        fun syncProducts(json: JsonObject?) {
            // A missing or non-array "items" value, or items that are not objects, leave the cart
            // untouched.
            val items = json?.get("items") as? JsonArray ?: emptyList()
            val objects = items.filterIsInstance<JsonObject>()
            if (objects.isEmpty()) return
            val keys = objects.map { item ->
                item.stringValue("name").trim() to item.stringValue("spec").trim()
            }
                .toSet()
            val matches = Cart.items.filter { (it.product.name.trim() to it.product.spec.trim()) in keys }
            matches.forEach { match ->
                val product = match.product
                // Every cart entry with this product is dropped, so a later match for the same
                // product finds nothing more to remove.
                Cart.items.removeAll { it.product == product }
                // Saves once per match, so N matching entries write the cart N times.
                Cart.save()
            }
        }

        @JvmStatic
        fun notificationsAvailable(context: Context): Boolean {
            return hasPlayServices(context) && NotificationManagerCompat.from(context).areNotificationsEnabled()
        }

        @JvmStatic
        fun hasPlayServices(context: Context): Boolean {
            // The result is cached for the process after the first call, including a false result.
            GoogleAppIdAvailable?.let { return it }
            val id = context.resources.getIdentifier("google_app_id", "string", context.packageName)
            // A resource id of 0 means no google_app_id string was packaged, which counts as no
            // Play Services.
            val available = if (id != 0) context.getString(id).isNotBlank() else false
            return available.also {
                GoogleAppIdAvailable = it
            }
        }
    }
}
