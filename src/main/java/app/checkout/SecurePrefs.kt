/*
 * Lazily opens an encrypted SharedPreferences file and exposes a shared Json parser that ignores
 * unknown keys. appContext must be set first, since without it getPrefs returns null. clearPrefs
 * drops the cached value and wipes the stored file.
 */
package app.checkout

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

object SecurePrefs {
    val json = Json { ignoreUnknownKeys = true }
    private var prefs: SharedPreferences? = null
    private var cached: JsonElement? = null

    private fun getPrefs(): SharedPreferences? {
        prefs?.let { return it }
        val ctx = appContext ?: return null
        // A creation failure yields null and is not stored, so the next call tries again.
        return runCatching {
            val keyBuilder = MasterKey.Builder(ctx)
            keyBuilder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            EncryptedSharedPreferences.create(
                ctx,
                "cabinet-secure",
                keyBuilder.build(),
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
            )
        }.getOrNull()?.also { prefs = it }
    }

    var appContext: Context? = null

    fun clearPrefs() {
        cached = null
        // apply writes in the background, and any failure here is swallowed.
        runCatching { getPrefs()?.edit()?.clear()?.apply() }
    }

}
