/*
 * Reads category summaries kept in FileStorage under "category-summaries" and decodes them as JSON
 * into a map from string to CategoryInfo.
 */
package app.checkout2

import app.checkout.FileStorage
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import ru.dorletro.market.screens.CategoryInfo

object CategorySummaryStore {
    val json = Json { ignoreUnknownKeys = true }
    fun loadCategorySummaries(): Map<String, CategoryInfo> {
        val raw = FileStorage.load("category-summaries") ?: return emptyMap()
        // If nothing is stored, or decoding fails, the result is an empty map. Unknown JSON keys
        // are skipped by the shared json instance.
        return runCatching {
            json.decodeFromString(MapSerializer(String.serializer(), CategoryInfo.serializer()), raw)
        }.getOrElse { emptyMap() }
    }
}
