/*
 * Fetches the admin dashboard through AddressEffect and reduces it to name-to-count pairs. Any
 * failure, from the request or the parsing, gives an empty map instead of an error.
 */
package app.checkout

import app.checkout.MarketApi as AddressEffect
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

/** Дашборд админки: числовые счётчики по ключам, при ошибке — пустая карта. */
internal suspend fun loadDashboard(): Map<String, Int> = runCatching {
    val text = AddressEffect.get("/api/admin?tab=dashboard")
    val root = AddressEffect.json.parseToJsonElement(text).jsonObject
    // Without a "dashboard" object the root's own entries are used.
    val dashboard = root["dashboard"] as? JsonObject ?: root
    dashboard.entries.mapNotNull { (key, element) ->
        val raw = (element as? JsonPrimitive)?.content ?: return@mapNotNull null
        // Example: "orders": "12" gives 12 and 1500.7 gives 1500; non-numeric strings, objects and
        // arrays are dropped.
        raw.toDoubleOrNull()?.let { key to it.toInt() }
    }.toMap()
}.getOrElse { emptyMap() }

/** [loadDashboard] as the warehouse loader runs it. */
internal class DashboardLoader {
    /**
     * The scope is not used.
     */
    suspend operator fun invoke(scope: kotlinx.coroutines.CoroutineScope) = loadDashboard()
}
