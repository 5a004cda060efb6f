/*
 * Fetches the admin dashboard and returns the viewer's permission names, with "*" standing for an
 * owner's full access. Any failure, network or parse, yields an empty list, so an empty result
 * cannot tell no rights from an error.
 */
package app.checkout

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

// Парсинг dashboard.viewer.permissions.
suspend fun loadPermissions(): List<String> = runCatching {
    val text = MarketApi.get("/api/admin?tab=dashboard")
    val json = MarketApi.json.parseToJsonElement(text)
    val viewer = json.jsonObject["viewer"] as? JsonObject
    // Владелец — полный доступ, permissions может быть пустым.
    val role = (viewer?.get("role") as? JsonPrimitive)?.content
    if (role == "owner") return@runCatching listOf("*")
    val current = viewer?.get("permissions")
    val arr = (current as? JsonArray) ?: JsonArray(emptyList())
    val fromArr = arr.mapNotNull { (it as? JsonPrimitive)?.content }
    // A non-empty permissions array wins. Only when it is missing or yields no strings is
    // permissions_json parsed as a JSON array string.
    if (fromArr.isNotEmpty()) {
        fromArr
    } else {
        val jsonStr = (viewer?.get("permissions_json") as? JsonPrimitive)?.content ?: ""
        val parsed = runCatching {
            MarketApi.json.parseToJsonElement(jsonStr) as? JsonArray
        }.getOrNull() ?: JsonArray(emptyList())
        parsed.mapNotNull { (it as? JsonPrimitive)?.content }
    }
}.getOrElse { emptyList() }
