/*
 * Stand-in for the shop server's staff side: device keys for staff sign-in (/api/staff-key),
 * the admin board and its actions (/api/admin), the warehouse (/api/warehouse) and the team chat
 * (/api/staff-chat). Staff are accounts with a role; the owner may do everything, a manager what
 * its permissions name. The board, warehouse and chat need a session unlocked by the mailed
 * code (web-cabinet admin_app_unlock) or a signed device challenge.
 */
package stubs

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64

private val activeStatuses = listOf("new", "paid", "assembling", "ready_pickup", "delivering")
private val orderStatuses = listOf("awaiting_payment") + activeStatuses + listOf("completed", "cancelled")

private fun can(staff: Account, permission: String) = staff.role == "owner" || permission in staff.permissions

/** The unlocked staff session's account, allowed [permission] when one is named. */
private fun staff(call: Call, permission: String? = null): Account {
    val user = call.user
    if (user.role.isBlank()) throw HttpError(403, "forbidden")
    if (call.session?.unlocked != true) throw HttpError(403, "locked")
    if (permission != null && !can(user, permission)) throw HttpError(403, "forbidden")
    return user
}

internal fun ShopServer.staffKey(call: Call): Reply {
    if (call.method != "POST") methodNotAllowed()
    val user = call.user
    if (user.role.isBlank()) throw HttpError(403, "forbidden")
    return json(when (call.s("mode")) {
        "state" -> buildJsonObject { put("keys", user.staffKeys.size) }
        "challenge" -> {
            val bytes = ByteArray(32).also { random.nextBytes(it) }
            val challenge = Base64.getEncoder().encodeToString(bytes)
            user.challenge = challenge to now().plusSeconds(300)
            buildJsonObject { put("challenge", challenge) }
        }
        "register" -> {
            if (call.session?.unlocked != true) throw HttpError(403, "unlock_required")
            val key = call.s("public_key")
            runCatching { KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(Base64.getMimeDecoder().decode(key))) }
                .getOrElse { throw HttpError(400, "bad_key") }
            if (key !in user.staffKeys) user.staffKeys.add(key)
            buildJsonObject {
                put("ok", true)
                put("keys", user.staffKeys.size)
            }
        }
        "verify" -> {
            val issued = user.challenge
            if (issued == null || issued.first != call.s("challenge") || issued.second.isBefore(now())) throw HttpError(400, "challenge_expired")
            user.challenge = null
            val signed = runCatching { Base64.getMimeDecoder().decode(call.s("signature")) }.getOrDefault(ByteArray(0))
            val message = Base64.getDecoder().decode(issued.first)
            val valid = user.staffKeys.any { key ->
                runCatching {
                    Signature.getInstance("SHA256withECDSA").run {
                        initVerify(KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(Base64.getMimeDecoder().decode(key))))
                        update(message)
                        verify(signed)
                    }
                }.getOrDefault(false)
            }
            if (!valid) throw HttpError(403, "bad_signature")
            call.session?.unlocked = true
            buildJsonObject {
                put("ok", true)
                put("verified", true)
            }
        }
        else -> throw HttpError(400, "unknown_mode")
    })
}

private fun ShopServer.audit(staff: Account, action: String, target: String) {
    auditLog.add(buildJsonObject {
        put("id", id())
        put("action", "$action $target")
        put("actor_email", staff.email)
        put("source", "app")
        put("created_at", stamp())
    })
}

private fun requestJson(request: BusinessRequest) = buildJsonObject {
    for ((key, value) in request.fields) put(key, value)
    put("id", request.id)
    put("status", request.status)
    put("manager_email", request.managerEmail)
    put("created_at", request.createdAt)
    // The staff board's company card reads these names.
    put("company_inn", request.fields.str("inn"))
    put("company_kpp", request.fields.str("kpp"))
    put("contact_name", listOf("contact_first_name", "contact_last_name").map { request.fields.str(it) }.filter { it.isNotBlank() }.joinToString(" "))
    put("contact_email", request.fields.str("email"))
    put("contact_phone", request.fields.str("phone"))
}

internal fun ShopServer.admin(call: Call): Reply {
    if (call.method == "POST") return json(adminAction(call))
    if (call.method != "GET") methodNotAllowed()
    val tab = call.q("tab")
    val user = staff(call, if (tab == "dashboard") null else "support")
    return json(buildJsonObject {
        putJsonObject("viewer") {
            put("email", user.email)
            put("name", user.fullName)
            put("role", user.role)
            putJsonArray("permissions") { for (p in user.permissions) add(JsonPrimitive(p)) }
        }
        when (tab) {
            "dashboard" -> {
                putJsonObject("dashboard") {
                    put("orders_active", orders.count { it.status in activeStatuses })
                    put("support_open", conversations.count { it.status == "open" && it.messages.isNotEmpty() })
                    put("business_pending", businessRequests.count { it.status == "pending" })
                }
                if (can(user, "orders")) putJsonArray("orders") { for (order in orders.asReversed()) add(orderJson(order)) }
                // The open requests: the staff list (LeadsSection) shows every lead it gets, and its
                // card knows only requested (new) and in_progress ones, so a closed request leaves it.
                if (can(user, "requests")) putJsonArray("leads") {
                    for (lead in leads.asReversed().filter { it.status in listOf("requested", "in_progress") }) add(leadJson(lead))
                }
                if (can(user, "business")) putJsonArray("business_requests") {
                    for (request in businessRequests.filter { it.status != "unverified" }) add(requestJson(request))
                }
                // A company whose request a manager approved is that manager's client.
                if (can(user, "clients")) putJsonArray("client_assignments") {
                    for (request in businessRequests.filter { it.status == "approved" }) addJsonObject {
                        put("client_name", request.fields.str("company_name"))
                        put("customer_email", request.fields.str("email"))
                        put("manager_email", request.managerEmail)
                        put("created_at", request.createdAt)
                    }
                }
                if (can(user, "reports")) put("audit_log", JsonArray(auditLog.asReversed()))
                if (can(user, "errors")) put("technical_errors", JsonArray(crashes.asReversed()))
            }
            "faq" -> putJsonArray("faq_drafts") {
                for (draft in faqDrafts) addJsonObject {
                    put("id", draft.id)
                    put("question", draft.question)
                    put("answer", draft.answer)
                    put("keywords", draft.keywords)
                    put("status", draft.status)
                }
            }
            "support" -> {
                putJsonArray("support") {
                    for (chat in conversations.filter { it.status == "open" && it.messages.isNotEmpty() }.sortedByDescending { it.updatedAt }) addJsonObject {
                        put("id", chat.id)
                        put("customer_name", chat.account.fullName)
                        put("customer_email", chat.account.email)
                        put("status", chat.status)
                        put("body", chat.messages.last().str("body"))
                        put("updated_at", chat.updatedAt)
                    }
                }
                putJsonArray("support_messages") { for (chat in conversations) for (message in chat.messages) add(message) }
            }
            else -> throw HttpError(400, "unknown_tab")
        }
    })
}

private fun ShopServer.adminAction(call: Call): JsonObject {
    val action = call.s("action")
    val permission = when (action) {
        "order_status", "delivery_details" -> "orders"
        "lead_status" -> "requests"
        "business_decision" -> "business"
        else -> "support"
    }
    val user = staff(call, permission)
    val id = call.s("id")
    fun order() = orders.firstOrNull { it.id == id || it.code == id } ?: throw HttpError(404, "order_not_found")
    fun chat() = conversations.firstOrNull { it.id == id } ?: throw HttpError(404, "conversation_not_found")
    fun draft() = faqDrafts.firstOrNull { it.id == id } ?: throw HttpError(404, "draft_not_found")
    when (action) {
        "order_status" -> {
            val status = call.s("status")
            if (status !in orderStatuses) throw HttpError(400, "bad_status")
            setStatus(order(), status)
        }
        "delivery_details" -> {
            val order = order()
            if (order.delivery == "pickup") throw HttpError(409, "pickup_order")
            val cost = call.d("delivery_cost") ?: 0.0
            if (cost < 0) throw HttpError(400, "bad_cost")
            order.total = Math.round((order.total - order.deliveryCost + cost) * 100) / 100.0
            order.deliveryCost = cost
            order.trackingUrl = call.s("tracking_url").trim()
            order.updatedAt = stamp()
            if (cost > 0) {
                order.deliveryInvoicedAt = order.updatedAt
                notify(order.account, "invoice", "Заказ ${order.code}", "Доставка — ${cost.toInt()} ₽, оплатите в течение суток")
            }
        }
        "lead_status" -> {
            val lead = leads.firstOrNull { it.id == id } ?: throw HttpError(404, "lead_not_found")
            val status = call.s("status")
            if (status !in listOf("requested", "in_progress", "confirmed", "ordered", "done", "rejected")) throw HttpError(400, "bad_status")
            lead.status = status
            call.d("price")?.let { lead.price = it }
            if (call.body.containsKey("lead_time")) lead.leadTime = call.s("lead_time")
            if (call.body.containsKey("manager_comment")) lead.managerComment = call.s("manager_comment")
        }
        "business_decision" -> {
            val request = businessRequests.firstOrNull { it.id == id } ?: throw HttpError(404, "request_not_found")
            if (request.status != "pending") throw HttpError(409, "already_decided")
            request.managerEmail = user.email
            if (call.s("decision") == "approve") {
                val f = request.fields
                if (account(f.str("email")) != null) throw HttpError(409, "account_exists")
                accounts.add(Account(id(), f.str("email"), request.password, f.str("contact_first_name"), f.str("contact_last_name"), f.str("phone"), "business", f.str("company_name")))
                request.status = "approved"
            } else {
                request.status = "rejected"
            }
        }
        "support_reply" -> {
            val chat = chat()
            val message = call.s("message").trim().ifBlank { throw HttpError(400, "empty_message") }
            addMessage(chat, "manager", user, message)
            chat.manager = user
        }
        "support_close" -> chat().status = "closed"
        "faq_draft_build" -> for (chat in conversations) {
            chat.messages.zipWithNext().filter { (q, a) -> q.str("sender") == "customer" && a.str("sender") == "manager" && q.str("body").isNotBlank() }
                .filter { (q, _) -> faqDrafts.none { it.question == q.str("body") } }
                .forEach { (q, a) -> faqDrafts.add(FaqDraft(id(), q.str("body"), a.str("body"), q.str("body").lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.length > 3 }.take(5).joinToString(", "))) }
        }
        "faq_draft_approve" -> draft().apply {
            question = call.s("question").ifBlank { question }
            answer = call.s("answer").ifBlank { answer }
            keywords = call.s("keywords")
            status = "approved"
        }
        "faq_draft_reject" -> draft().status = "rejected"
        else -> throw HttpError(400, "unknown_action")
    }
    audit(user, action, id)
    return buildJsonObject { put("ok", true) }
}

internal fun ShopServer.warehouse(call: Call): Reply {
    val user = staff(call)
    if (!can(user, "warehouse") && !can(user, "orders")) throw HttpError(403, "forbidden")
    if (call.method == "POST") {
        val order = orders.firstOrNull { it.id == call.s("id") } ?: throw HttpError(404, "order_not_found")
        if (call.s("action") == "printed") {
            order.printedAt = stamp()
            audit(user, "warehouse_printed", order.id)
            return json(buildJsonObject { put("ok", true) })
        }
        if (call.s("action") != "status") throw HttpError(400, "unknown_action")
        val status = call.s("status")
        if (status !in listOf("assembling", "ready_pickup", "delivering", "completed")) throw HttpError(400, "bad_status")
        setStatus(order, status)
        audit(user, "warehouse_status", order.id)
        return json(buildJsonObject { put("ok", true) })
    }
    if (call.method != "GET") methodNotAllowed()
    return json(buildJsonObject {
        put("ok", true)
        putJsonArray("orders") {
            for (order in orders.filter { it.status in activeStatuses }) addJsonObject {
                put("id", order.id)
                put("code", order.code)
                put("status", order.status)
                put("delivery", order.delivery)
                put("delivery_kind", order.deliveryKind)
                put("customer", order.name)
                put("company", order.account.company)
                put("phone", order.phone)
                put("address", order.address)
                put("comment", order.comment)
                // The issue card (OrderIssueCard) reads cash as a Russian word.
                put("payment", if (order.payment == "cash") "Наличными" else order.payment)
                put("total", order.total)
                put("created_at", order.createdAt)
                put("printed_at", order.printedAt)
                putJsonArray("items") {
                    for (line in order.lines) addJsonObject {
                        put("name", line.item.name)
                        put("spec", line.item.spec)
                        put("qty", line.qty)
                        put("unit", line.item.unit)
                        put("price", line.price)
                    }
                }
            }
        }
    })
}

internal fun ShopServer.staffChatRoute(call: Call): Reply {
    val user = staff(call)
    if (call.method == "POST") {
        val text = call.s("body").trim().ifBlank { throw HttpError(400, "empty_message") }
        // A message on an order is that order's comment; the board's card shows the latest.
        orders.firstOrNull { it.code == call.s("order_code") }?.managerComment = text
        staffChat.add(buildJsonObject {
            put("id", id())
            put("author_name", user.fullName)
            put("author_email", user.email)
            put("body", text)
            put("order_code", call.s("order_code"))
            put("created_at", stamp())
        })
        return json(buildJsonObject { put("ok", true) })
    }
    if (call.method != "GET") methodNotAllowed()
    return json(buildJsonObject { put("messages", JsonArray(staffChat)) })
}
