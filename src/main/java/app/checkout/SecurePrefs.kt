package app.checkout

import android.content.Context
import android.content.SharedPreferences
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

object SecurePrefs {
    val json = Json { ignoreUnknownKeys = true }
    private var prefs: SharedPreferences? = null
    private var cached: JsonElement? = null

    private fun getPrefs(): SharedPreferences? {
        prefs?.let { return it }
        // Returns null until appContext is set; a failed build is not cached and is retried next
        // call.
        val ctx = appContext ?: return null
        return runCatching {
            val keyBuilder = F.c0_2(ctx)
            keyBuilder.i()
            N1.b_2.a(
                ctx,
                "cabinet-secure",
                keyBuilder.c()
            )
        }.getOrNull()?.also { prefs = it }
    }

    var appContext: Context? = null

    /**
     * Drops the cached value even if clearing the stored preferences fails.
     */
    fun clearPrefs() {
        cached = null
        runCatching { getPrefs()?.edit()?.clear()?.apply() }
    }

}
