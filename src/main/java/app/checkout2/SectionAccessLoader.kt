/*
 * Loads admin data for one section off the main thread and publishes either the data or an error
 * message into Compose state.
 */
package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.AdminLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

internal class SectionAccessLoader(
    private val section: String,
    private val enabledState: MutableState<Boolean>,
    private val loadedState: MutableState<Boolean>,
    private val dataState: MutableState<JsonObject>,
    private val errorState: MutableState<String>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        if (!enabledState.value) return
        // Once loaded, only these sections are refreshed again.
        if (loadedState.value && section !in listOf("Заказы", "Клиенты", "Заявки клиентов", "Журнал", "Ошибки")) return
        // AdminLoader returns a data and error pair, and a blank error means success.
        val (data, err) = withContext(Dispatchers.IO) { AdminLoader().invoke(this) }
        // On failure, the previously shown data stays in place.
        if (err.isBlank()) dataState.value = data
        errorState.value = if (err.isBlank()) "" else "Не удалось обновить: $err"
        // This is set even after a failure, so a section outside the list above is not fetched
        // again.
        loadedState.value = true
    }
}
