/*
 * Keeps a Compose-observable list of favorite products that is saved to shared preferences as JSON
 * and, when a staff token is set, mirrored to the server. toggle flips a product by title, saves
 * locally, then sends the matching add or delete call on a background IO scope. drain uploads
 * local-only entries and rebuilds the list from the server's. Saving does nothing until appContext
 * is assigned.
 */
package ru.dorletro.market.data

import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import app.checkout.MarketApi
import app.checkout.AppUtils as StaffUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

object Favorites {
    val favorites = mutableStateListOf<Product>()
    var appContext: Context? = null
    /**
     * SupervisorJob keeps one failed network call from cancelling later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val json = Json {
        encodeDefaults = true
    }


    /**
     * Matches by title only, so products sharing a title count as the same favorite.
     */
    fun isFavorite(product: Product) = favorites.count { it.title == product.title } > 0

    fun saveFavorites() {
        appContext?.getSharedPreferences("favorites", Context.MODE_PRIVATE)?.edit()
            ?.putString(
                "items",
                json.encodeToString(
                    ListSerializer(Product.serializer()),
                    favorites.toList(),
                ),
            )
            ?.apply()
    }

    /**
     * Returns true if added, false if removed; the server call runs afterwards and its failure is
     * not reported here.
     */
    fun toggle(product: Product): Boolean {
        val favorite: Boolean
        val pos = favorites.indexOfFirst { it.title == product.title }
        if (pos >= 0) {
            favorites.removeAt(pos)
            favorite = false
        } else {
            favorites.add(product)
            favorite = true
        }
        saveFavorites()
        if (!StaffUtils.token.isNullOrBlank()) {
            scope.launch {
                if (favorite) {
                    MarketApi.addFavorite(product)
                } else {
                    MarketApi.deleteFavorite(product.title)
                }
            }
        }
        return favorite
    }

    // Uploads favorites that exist only locally, then replaces the list with the server's plus those.
    suspend fun drain() {
        if (StaffUtils.token.isNullOrBlank()) return

        val remoteFavs = MarketApi.getFavorites()
        // Server entries are matched to local ones by their key, the product's title.
        val remoteTitles = remoteFavs.map { it.key }.toSet()
        val localOnly = favorites.filter { it.title !in remoteTitles }
        localOnly.forEach { MarketApi.addFavorite(it) }

        // Server entries come first, then local-only ones: server A,B with local B,C gives A,B,C.
        favorites.clear()
        favorites.addAll(remoteFavs.map { it.toProduct() } + localOnly)
        saveFavorites()
    }
}
