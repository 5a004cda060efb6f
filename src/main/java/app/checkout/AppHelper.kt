/*
 * Gathers Android helpers for a checkout app: scanning a barcode, registering a push token,
 * opening a payment link in a Custom Tab, building one shared OkHttp client and pruning the cart
 * after an order. The companion object is itself an AppHelper, so instance methods can be called
 * on the class name, and it holds state shared by every instance: the cached HTTP client, a
 * fallback application context and the cached google_app_id check. When getHttpClient gets no
 * context, appContext must already be set before the first call, or the client is built without a
 * disk cache.
 */
package app.checkout

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.NotificationManagerCompat
import app.checkout.jsonString as stringValue
import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.messaging.FirebaseMessaging
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import okhttp3.Cache
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import ru.dorletro.market.data.Cart

open class AppHelper {
    suspend fun fetchConfigString(context: Context): Result<String?> {
        return runCatching {
            // Only Code 128, Code 39 and QR codes are accepted. A scanned code resumes with its
            // rawValue, which may be null. The cancel and failure paths are handed to
            // TaskResultListener. Any exception thrown here becomes a failed Result through
            // runCatching.
            suspendCancellableCoroutine<String?> { continuation ->
                val task = GmsBarcodeScanning.getClient(context, GmsBarcodeScannerOptions.Builder()
                    .setBarcodeFormats(Barcode.FORMAT_CODE_128, Barcode.FORMAT_CODE_39, Barcode.FORMAT_QR_CODE).build()).startScan()
                val executor = TaskExecutors.MAIN_THREAD
                task.addOnSuccessListener(executor) { continuation.resume(it.rawValue) }
                task.addOnCanceledListener(executor, TaskResultListener(continuation))
                task.addOnFailureListener(executor, TaskResultListener(continuation))
            }
        }
    }

    suspend fun registerPushToken(context: Context) {
        // No token is fetched unless hasPlayServices and the system notification setting both
        // allow it.
        if (!notificationsAvailable(context)) return
        val token = runCatching {
            suspendCancellableCoroutine<String?> { cont ->
                FirebaseMessaging.getInstance().token.addOnCompleteListener(TaskResultListener(cont))
            }
        }.getOrDefault("")
        if (token.isNullOrBlank()) return
        MarketApi.registerFcmToken(token)
    }

    suspend fun openUrlInTab(context: Context, key: String): Boolean {
        // paymentLink runs on the IO dispatcher. A null link ends the call with false before any
        // UI is touched.
        val url = withContext(Dispatchers.IO) { paymentLink(key) } ?: return false
        val result = runCatching {
            CustomTabsIntent.Builder()
                .apply {
                    setShowTitle(true)
                    setUrlBarHidingEnabled(false)
                }
                .build()
                .launchUrl(context, Uri.parse(url))
        }
        // If the Custom Tab cannot be launched, for example because no browser supports it, a
        // plain ACTION_VIEW intent opens the same URL instead. The method still returns true.
        if (result.isFailure) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
        return true
    }

    fun getHttpClient(context: Context?): OkHttpClient {
        // Double-checked creation: the volatile field is read once without the lock and again
        // inside it, so concurrent first calls build only one client.
        if (sharedHttpClient == null) {
            synchronized(this) {
                if (sharedHttpClient == null) {
                    sharedHttpClient = createHttpClient(context?.applicationContext ?: appContext)
                }
            }
        }
        return sharedHttpClient!!
    }

    /**
     * The four instances below share the companion's fields, so they all get the same HTTP client
     * and the same cached check.
     */
    companion object syncInstance : AppHelper() {
        @JvmField
        val OrderHelper = AppHelper()

        @JvmField
        val UserHelper = AppHelper()

        @JvmField
        val Api = AppHelper()

        @JvmField
        val UtilsCore = AppHelper()

        /**
         * null means google_app_id has not been checked yet. After the first check it keeps that
         * answer for the life of the process.
         */
        @JvmField
        var googleAppIdPresent: Boolean? = null

        @Volatile
        @JvmField
        var appContext: Context? = null

        @Volatile
        @JvmField
        var sharedHttpClient: OkHttpClient? = null

        @JvmStatic
        fun createHttpClient(context: Context?): OkHttpClient {
            val builder = OkHttpClient.Builder()
            builder.connectTimeout(10L, TimeUnit.SECONDS)
            builder.readTimeout(20L, TimeUnit.SECONDS)
            builder.writeTimeout(40L, TimeUnit.SECONDS)
            builder.retryOnConnectionFailure(true)
            // The system property dorletro.shop.url (a base URL such as http://127.0.0.1:8080) sends
            // the requests for the shop's host to that server instead; without it nothing changes.
            builder.addInterceptor { chain ->
                val request = chain.request()
                // The property is read on every request, so setting or clearing it takes effect
                // without rebuilding the client.
                val local = System.getProperty("dorletro.shop.url")?.toHttpUrlOrNull()
                if (local == null || request.url.host != "shop.example") chain.proceed(request)
                else chain.proceed(request.newBuilder().url(request.url.newBuilder().scheme(local.scheme).host(local.host).port(local.port).build()).build())
            }
            // 50L * 1024 * 1024 = 52,428,800 bytes, stored under cacheDir/http. If the cache
            // cannot be created, the client is built without one.
            if (context != null) runCatching { builder.cache(Cache(File(context.cacheDir, "http"), 50L * 1024 * 1024)) }
            return builder.build()
        }

        // Removes cart entries whose product name and spec appear among the payload's items.
        @JvmStatic
        fun clearCartForOrder(json: JsonObject?) {
            // A missing or non-array "items" field and non-object entries all end up as an empty
            // list, which returns early.
            val items = json?.get("items") as? JsonArray ?: emptyList()
            val objects = items.filterIsInstance<JsonObject>()
            if (objects.isEmpty()) return
            val keys = objects.map { item ->
                item.stringValue("name").trim() to item.stringValue("spec").trim()
            }
                .toSet()
            // Matching is computed on a snapshot before any removal. Example: a payload item " Tea
            // " with spec "1kg" matches a cart product "Tea"/"1kg" after trimming.
            val matches = Cart.items.filter { (it.product.name.trim() to it.product.spec.trim()) in keys }
            matches.forEach { match ->
                val product = match.product
                // Each match removes every entry with an equal product, then saves. A duplicate
                // match removes nothing further but still saves again.
                Cart.items.removeAll { it.product == product }
                Cart.save()
            }
        }

        @JvmStatic
        fun notificationsAvailable(context: Context): Boolean {
            return hasPlayServices(context) && NotificationManagerCompat.from(context).areNotificationsEnabled()
        }

        // A plain context cannot ask for the permission; DeferredAction's ids past 8 open the app's
        // notification settings.
        @JvmStatic
        fun requestNotifications(context: Context) {
            DeferredAction(9, context)()
        }

        @JvmStatic
        fun hasPlayServices(context: Context): Boolean {
            googleAppIdPresent?.let { return it }
            val id = context.resources.getIdentifier("google_app_id", "string", context.packageName)
            // A resource id of 0 means no google_app_id string exists, and a blank value also
            // counts as unavailable.
            val available = if (id != 0) context.getString(id).isNotBlank() else false
            return available.also {
                googleAppIdPresent = it
            }
        }
    }
}
