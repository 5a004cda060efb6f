/*
 * Fetches the admin FAQ tab, parses the body as a JSON object and pairs every object element of
 * its faq_drafts array with an empty error string. A missing or non-array field gives an empty
 * list and no error, while any throwable gives an empty list and the text from
 * MarketApi.describeError.
 */
package app.checkout

import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

// Снимок всех FAQ-черновиков (без фильтра); при ошибке — пустой список и текст ошибки
val loadFaqDrafts: suspend CoroutineScope.() -> Pair<List<JsonObject>, String> = {
    try {
        val data = MarketApi.json.parseToJsonElement(
            MarketApi.get("/api/admin?tab=faq")
        ).jsonObject
        (data["faq_drafts"] as? JsonArray)
            ?.mapNotNull { it as? JsonObject }
            .orEmpty() to ""
    } catch (e: Throwable) {
        emptyList<JsonObject>() to
            MarketApi.describeError("предложениям FAQ", e)
    }
}
