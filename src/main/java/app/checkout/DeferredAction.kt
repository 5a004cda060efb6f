/*
 * Maps an integer id to one piece of deferred work run on invoke. Ids 0 to 2 build and return
 * image-loader parts, and every other id starts an activity and returns Unit, so callers cast the
 * Any result according to the id. Each invoke builds or starts something anew, and nothing is
 * cached.
 */
package app.checkout

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import coil.disk.DiskCache
import coil.memory.MemoryCache

// Действия по номеру: части загрузчика изображений (HTTP-клиент, кэш в памяти и на диске),
// набор номера и открытие настроек уведомлений приложения.
internal class DeferredAction(
    private val actionId: Int,
    private val context: Context,
) : () -> Any {
    // The image loader's Java caller passes the context first.
    constructor(context: Context, actionId: Int) : this(actionId, context)

    override fun invoke(): Any {
        return when (actionId) {
            // Builds a new client from the one getHttpClient returns, with AppUtils.defaults added
            // as an interceptor.
            0 -> AppHelper.syncInstance.getHttpClient(context).newBuilder()
                .addInterceptor(AppUtils.defaults)
                .build()
            // maxSizePercent(0.2) caps the cache at a fifth of the memory Coil judges available.
            1 -> MemoryCache.Builder(context).maxSizePercent(0.2).build()
            2 -> DiskCache.Builder()
                .directory(context.cacheDir.resolve("images"))
                .maxSizeBytes(188743680L)
                .build()
            3, 4, 5, 6 -> context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:+70000000000")))
            7 -> {
                runCatching {
                    context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:+70000000000")))
                }
                Unit
            }
            8 -> {
                runCatching {
                    context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:80000000000")))
                }
                Unit
            }
            else -> {
                val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Any failure to start the settings screen, such as no matching activity, is
                // swallowed and Unit is returned.
                runCatching {
                    context.startActivity(intent)
                }
                Unit
            }
        }
    }
}
