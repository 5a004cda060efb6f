/*
 * Stand-in for the shop server's support chat (/api/support): the customer's conversation with
 * the managers, file attachments, requests for items without stock and the managers' offers
 * answering them.
 */
package stubs

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.util.Base64

private const val MAX_ATTACHMENT_BYTES = 10 * 1024 * 1024

internal fun ShopServer.conversation(user: Account): Conversation =
    conversations.firstOrNull { it.account == user } ?: Conversation("c${user.id}", user).also { conversations.add(it) }

internal fun ShopServer.addMessage(conversation: Conversation, sender: String, author: Account, body: String, extra: JsonObject = JsonObject(emptyMap())) {
    conversation.updatedAt = stamp()
    conversation.messages.add(buildJsonObject {
        put("id", id())
        put("conversation_id", conversation.id)
        put("sender", sender)
        put("sender_name", author.fullName)
        put("body", body)
        put("created_at", conversation.updatedAt)
        for ((key, value) in extra) put(key, value)
    })
}

internal fun leadJson(lead: Lead) = buildJsonObject {
    put("id", lead.id)
    put("status", lead.status)
    put("product_key", lead.item.title)
    put("product_name", lead.item.name)
    put("product_spec", lead.item.spec)
    put("product_img", lead.item.img)
    put("qty", lead.qty)
    put("unit", lead.item.unit)
    put("price", lead.price)
    put("total", lead.price * lead.qty)
    put("lead_time", lead.leadTime)
    put("manager_comment", lead.managerComment)
    put("order_code", lead.orderCode)
    if (lead.status != "requested") put("allowance_token", lead.allowanceToken)
    put("customer_name", lead.account.fullName)
    put("customer_email", lead.account.email)
    put("created_at", lead.createdAt)
    // The staff board's card of the request names the client and what was asked.
    put("name", lead.account.fullName)
    put("email", lead.account.email)
    put("phone", lead.account.phone)
    put("comment", "${lead.item.title} — ${lead.qty} ${lead.item.unit}")
}

internal fun ShopServer.support(call: Call): Reply {
    val user = call.user
    val chat = conversation(user)
    if (call.method == "POST") {
        when (call.s("action")) {
            "product_request" -> {
                val item = item(call.s("product_key")) ?: throw HttpError(404, "product_not_found")
                val qty = call.d("qty")?.toInt() ?: 0
                if (qty < 1) throw HttpError(400, "bad_qty")
                val lead = Lead(id(), user, item, qty, stamp())
                leads.add(lead)
                addMessage(chat, "customer", user, "Запрос: ${item.title} — $qty ${item.unit}", buildJsonObject { put("lead_id", lead.id) })
                chat.status = "open"
                return json(buildJsonObject {
                    put("ok", true)
                    put("id", lead.id)
                })
            }
            "offer_ordered" -> {
                val lead = leads.firstOrNull { it.id == call.s("id") && it.account == user } ?: throw HttpError(404, "offer_not_found")
                if (lead.status != "confirmed") throw HttpError(409, "offer_not_confirmed")
                lead.status = "ordered"
                return json(buildJsonObject { put("ok", true) })
            }
            "" -> Unit
            else -> throw HttpError(400, "unknown_action")
        }
        val attachment = call.body["attachment"] as? JsonObject
        val text = call.s("message").trim()
        if (text.isBlank() && attachment == null) throw HttpError(400, "empty_message")
        val extra = buildJsonObject {
            if (attachment != null) {
                val data = attachment.str("data").substringAfter("base64,")
                val bytes = runCatching { Base64.getMimeDecoder().decode(data) }.getOrNull()
                if (attachment.str("name").isBlank() || bytes == null || bytes.isEmpty() || bytes.size > MAX_ATTACHMENT_BYTES) {
                    throw HttpError(400, "attachment_invalid")
                }
                putJsonObject("attachment") {
                    put("name", attachment.str("name"))
                    put("size", bytes.size)
                }
            }
            if (call.s("offer_id").isNotBlank()) put("offer_id", call.s("offer_id"))
        }
        addMessage(chat, "customer", user, text, extra)
        chat.status = "open"
        return json(buildJsonObject {
            put("ok", true)
            put("id", chat.messages.last().str("id"))
        })
    }
    if (call.method != "GET") methodNotAllowed()
    return json(buildJsonObject {
        putJsonArray("messages") { for (message in chat.messages) add(message) }
        putJsonArray("offers") { for (lead in leads.filter { it.account == user }) add(leadJson(lead)) }
        chat.manager?.let { manager ->
            putJsonObject("manager") {
                put("name", manager.fullName)
                put("email", manager.email)
            }
        }
        put("typing", false)
    })
}
