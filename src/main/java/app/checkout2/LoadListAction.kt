package app.checkout2

import androidx.compose.runtime.MutableState
import app.checkout.StaffChatLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Загружает список в фоне (IO) и кладёт его в listState.
internal suspend fun LoadListAction(listState: MutableState<List<kotlinx.serialization.json.JsonObject>>) {
    // Only the loading runs on IO, and the state is written back in the caller's context.
    listState.value = withContext(Dispatchers.IO) { StaffChatLoader() }
}
