package app.orders

import app.checkout.AppCounter
import app.checkout.MarketApi
import app.checkout.StaffChatLoader
import kotlinx.coroutines.CancellationException
import kotlinx.serialization.json.JsonObject

/**
 * The team chat (POST and GET /api/staff-chat). A send the server refuses cancels the caller's
 * coroutine, so the screen that sent it keeps the typed text and skips its reload.
 */
object TeamChatRepository {
    suspend fun loadMessages(): List<JsonObject> = StaffChatLoader()

    suspend fun send(text: String, orderCode: String = "") {
        if (!MarketApi.sendStaffChat(text, orderCode)) throw CancellationException("сообщение не отправлено")
    }
}

/**
 * The orders board's comments: a comment on an order is a team chat message carrying the order's
 * code, which the server keeps as the order's manager_comment; AppCounter then reloads the board.
 */
object OrdersRepository {
    suspend fun addComment(orderCode: String, text: String) {
        TeamChatRepository.send(text, orderCode)
        AppCounter.counter.intValue++
    }
}
