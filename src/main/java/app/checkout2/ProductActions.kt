/*
 * Runs one of three product-screen actions chosen by kind, all working on productState. Kind 0
 * shares the Product held there. Kind 1 opens the app's notification settings and stores whether
 * notifications are available. Any other kind flips the Boolean held there and saves it as the VAT
 * preference.
 */
package app.checkout2

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.runtime.MutableState
import androidx.core.content.edit
import app.checkout.AppHelper
import app.checkout.PreferenceKeys
import app.orders.formatPrice
import ru.dorletro.market.data.Product
import java.net.URLEncoder

class ProductActions(
    private val context: Context,
    private val productState: MutableState<Any?>,
    private val kind: Int,
) : () -> Unit {
    override operator fun invoke() {
        when (kind) {
            0 -> {

                // The title: the spec is appended only when not blank, for example "Тент · 3 x 5 м".
                val articleName = (productState.value as Product).title
                // URLEncoder uses form encoding, so a space in the title becomes + and Cyrillic
                // letters become UTF-8 percent escapes.
                val shareUrl = "https://shop.example/?product=" + URLEncoder.encode(articleName, "UTF-8")
                val body = "$articleName — ${formatPrice((productState.value as Product).currentPrice)}\n$shareUrl"
                val send = Intent(Intent.ACTION_SEND).apply { type = "text/plain"; putExtra(Intent.EXTRA_TEXT, body) }
                context.startActivity(Intent.createChooser(send, "Поделиться товаром"))
            }
            1 -> {

                val settings = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)

                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)

                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                runCatching {

                    context.startActivity(settings)

                }

                // This reads availability right after starting the settings screen, not after the
                // user comes back from it.
                productState.value = AppHelper.notificationsAvailable(context)
            }
            else -> {
                // The state must hold a Boolean. The flipped value goes both to PreferenceKeys
                // and, through the core-ktx edit, to the settings file.
                productState.value = !(productState.value as Boolean)
                val pricesWithVat = productState.value as Boolean
                PreferenceKeys.pricesWithVat.value = pricesWithVat

                context.applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE)

                    .edit { putBoolean("prices_with_vat", pricesWithVat) }
            }
        }
    }
}
