package ru.dorletro.market

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.currentComposer
import androidx.fragment.app.FragmentActivity
import app.checkout.AppHelper
import app.checkout.AppUtils
import app.checkout.CartItem
import app.checkout.CrashReporter
import app.checkout.DeepLinkParser
import app.checkout.FileStorage
import app.checkout.PreferenceKeys
import app.checkout.SecurePrefs
import app.market.ui.ImageLoaderProvider
import app.market.ui.ScreenContent
import coil.Coil
import kotlinx.serialization.builtins.ListSerializer
import ru.dorletro.market.data.Address
import ru.dorletro.market.data.AddressBook
import ru.dorletro.market.data.Cart
import ru.dorletro.market.data.Favorites
import ru.dorletro.market.data.Product
import ru.dorletro.market.data.StoredItem

/**
 * The app's activity. A FragmentActivity, because staff sign-in shows the biometric prompt on it.
 * It hands the stores their context, puts back what they saved, and shows the main screen at the
 * screen that the link it was opened with asks for; a link that comes later opens its screen too.
 */
class MainActivity : FragmentActivity() {
    companion object {
        /** Read by the image loader's factory (ImageLoaderProvider). */
        @JvmField var initMarker: Int = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screens pad themselves below the status bar and above the navigation bar.
        enableEdgeToEdge()
        // The long-lived stores get the application context, not the activity, so they hold no
        // destroyed activity.
        val app = applicationContext
        AppUtils.initSession(app)
        AppUtils.context = app
        AppUtils.lockContext = app
        Cart.appContext = app
        Favorites.appContext = app
        AddressBook.appContext = app
        SecurePrefs.appContext = app
        AppHelper.appContext = app
        FileStorage.cacheDir = cacheDir
        // A crash is written down, and the next start (MainScreen's update check) sends it.
        val before = Thread.getDefaultUncaughtExceptionHandler()
        // The check stops a re-created activity from wrapping the reporter in a second one.
        if (before !is CrashReporter) Thread.setDefaultUncaughtExceptionHandler(CrashReporter(before, app))
        // This runs after every store has its context and before setContent, so the first frame
        // shows the saved cart.
        restoreSaved(app)
        // The product pictures load through the app's own loader (its HTTP client and caches).
        Coil.setImageLoader(ImageLoaderProvider(this).createImageLoader())
        val link = DeepLinkParser.parse(intent?.data)
        // At start the pending link is overwritten, with null when the intent has no link the
        // parser knows.
        DeepLinkParser.pendingLink.value = link
        setContent { ScreenContent(link, 1).invoke(currentComposer, 0) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later reads of intent see this one.
        setIntent(intent)
        // A link that parses to null leaves the earlier pending link in place.
        DeepLinkParser.parse(intent.data)?.let { DeepLinkParser.pendingLink.value = it }
    }

    /**
     * Puts back what the stores saved on an earlier run (the cart, the favourites, the addresses
     * and the settings), unless they already hold something in this process.
     */
    private fun restoreSaved(app: Context) {
        val prefs = { name: String -> app.getSharedPreferences(name, Context.MODE_PRIVATE) }
        val json = Cart.json
        // Each store restores in its own runCatching. Bad JSON in one store leaves that store
        // empty and the others still load. Decoding finishes before any add, so a store gets all
        // its items or none.
        runCatching {
            val saved = prefs("cart").getString("items", null)
            // Only an empty store is filled, so a re-created activity does not double the cart.
            if (saved != null && Cart.items.isEmpty()) {
                json.decodeFromString(ListSerializer(StoredItem.serializer()), saved).forEach { Cart.items.add(CartItem(it.qty, it.product)) }
            }
        }
        runCatching {
            val saved = prefs("favorites").getString("items", null)
            if (saved != null && Favorites.favorites.isEmpty()) {
                Favorites.favorites.addAll(json.decodeFromString(ListSerializer(Product.serializer()), saved))
            }
        }
        runCatching {
            val saved = prefs("addresses").getString("items", null)
            if (saved != null && AddressBook.addresses.isEmpty()) {
                AddressBook.addresses.addAll(json.decodeFromString(ListSerializer(Address.serializer()), saved))
                // The selected address is restored only together with the list; a missing key
                // gives "".
                AddressBook.selectedId.value = prefs("addresses").getString("selected", "").orEmpty()
            }
        }
        val settings = prefs("settings")
        // A missing key keeps the value already held.
        PreferenceKeys.theme.value = settings.getString("theme", null) ?: PreferenceKeys.theme.value
        PreferenceKeys.pricesWithVat.value = settings.getBoolean("prices_with_vat", PreferenceKeys.pricesWithVat.value)
    }
}
