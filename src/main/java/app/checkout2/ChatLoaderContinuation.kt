/*
 * Builds a flow from snapshot state reads through DimensionWrapper and passes each emitted value
 * to a ChatStateCollector that holds the chat states, the scope and the context.
 */
package app.checkout2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope

internal suspend fun collectChatUpdates(scope: CoroutineScope, repository: E.x_2, dataSource: c0.s_2, messages: MutableState<Any?>, draftText: MutableState<String?>, attachments: MutableState<Any?>, onSend: (Any?) -> Unit, lastSeen: MutableState<Any?>, isLoading: MutableState<Boolean>, unreadCount: MutableState<Int>, context: Context) {
    val loader = snapshotFlow(DimensionWrapper(repository, 3))
    // Suspends until the calling coroutine is cancelled, because a snapshot flow never completes.
    loader.collect(ChatStateCollector(dataSource, scope, messages, draftText, attachments, onSend, lastSeen, isLoading, unreadCount, context))
}
