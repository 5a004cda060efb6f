/*
 * Stand-in for the shop server's customer account: the web cabinet (/api/web-cabinet: profile,
 * orders, server cart, addresses, notification settings, e-mail sign-in and sign-up with mailed
 * codes, password reset, business sign-up, profile deletion, the staff unlock code), social
 * sign-in (a plain stand-in: each provider signs in one fixed user), favourites, push tokens and
 * the customer's notifications.
 */
package stubs

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Base64

private val socialProviders = mapOf("vk" to "Пользователь VK", "yandex" to "Пользователь Яндекса")

internal fun ShopServer.webCabinet(call: Call): Reply {
    if (call.method == "GET") {
        val user = call.user
        return json(buildJsonObject {
            put("profile", JsonObject(profileJson(user) + requisites(user)))
            putJsonArray("orders") { for (order in orders.filter { it.account == user }.asReversed()) add(orderJson(order)) }
        })
    }
    if (call.method != "POST") methodNotAllowed()
    val email = call.s("email").trim()
    // The captcha service is a sign-in service that can't run here: its stand-in is the token that the
    // check page hands the app, so these modes only require that one came.
    if (call.s("mode") in listOf("email_login", "email_start", "password_reset_start", "business_start") &&
        call.s("captcha_token").isBlank()
    ) throw HttpError(400, "captcha_required")
    return json(when (call.s("mode")) {
        "email_login" -> {
            val account = account(email)
            when {
                account != null && account.password != null && account.password == call.s("password") -> signIn(account)
                businessRequests.any { it.status == "pending" && it.fields.str("email").equals(email, true) } ->
                    buildJsonObject { put("business_pending", true) }
                else -> throw HttpError(400, "invalid_credentials")
            }
        }
        "email_start" -> {
            if (email.isBlank() || call.s("password").isBlank()) throw HttpError(400, "invalid_credentials")
            if (account(email)?.password != null) throw HttpError(409, "account_exists")
            sendCode("activation", email, 900, data = call.body)
            buildJsonObject { put("activation_required", true) }
        }
        "email_verify" -> {
            val data = useCode("activation", "activation", email, call.s("activation_code")).data
            if (account(email) != null) throw HttpError(409, "account_exists")
            val account = Account(id(), email, data.str("password"), data.str("name"), data.str("surname"), data.str("phone"))
            accounts.add(account)
            signIn(account)
        }
        "password_reset_start" -> {
            if (account(email)?.password == null) throw HttpError(404, "password_reset_not_found")
            sendCode("reset", email, 900)
            buildJsonObject { put("reset_required", true) }
        }
        "password_reset_verify" -> {
            if (call.s("password").isBlank()) throw HttpError(400, "password_reset_invalid")
            useCode("reset", "password_reset", email, call.s("reset_code"))
            val account = account(email) ?: throw HttpError(404, "password_reset_not_found")
            account.password = call.s("password")
            signIn(account)
        }
        "business_start" -> {
            if (email.isBlank() || call.s("password").isBlank() || call.s("company_name").isBlank() || call.s("inn").isBlank()) {
                throw HttpError(400, "business_invalid")
            }
            if (account(email) != null) throw HttpError(409, "account_exists")
            val request = BusinessRequest(id(), JsonObject(call.body - "mode" - "password" - "captcha_token"), call.s("password"), stamp())
            businessRequests.add(request)
            sendCode("business", email, 900, data = buildJsonObject { put("request_id", request.id) })
            buildJsonObject {
                put("business_verification_required", true)
                put("request_id", request.id)
            }
        }
        "business_verify" -> {
            val code = useCode("business", "business_verification", email, call.s("code"))
            val request = businessRequests.firstOrNull { it.id == code.data.str("request_id") && it.id == call.s("request_id") }
                ?: throw HttpError(400, "business_verification_failed")
            request.status = "pending"
            buildJsonObject { put("business_pending", true) }
        }
        "profile_update" -> {
            val user = call.user
            if (user.password == null) throw HttpError(403, "profile_requires_email_login")
            if (email.isNotBlank() && !email.equals(user.email, true)) throw HttpError(409, "email_change_requires_verification")
            user.name = call.s("name").trim()
            user.surname = call.s("surname").trim()
            user.phone = call.s("phone").trim()
            user.address = call.s("address").trim()
            buildJsonObject {
                put("ok", true)
                put("profile", profileJson(user))
            }
        }
        "profile_delete" -> {
            val user = call.user
            if (user.password == null || user.password != call.s("current_password") || !user.email.equals(call.s("confirm_email").trim(), true)) {
                throw HttpError(403, "current_password_invalid")
            }
            accounts.remove(user)
            sessions.values.removeAll { it.account == user }
            buildJsonObject { put("ok", true) }
        }
        "cart_update" -> {
            val rows = call.body["cart"] as? JsonArray ?: throw HttpError(400, "bad_cart")
            // The cart keeps the rows whose key names a catalogue product.
            call.user.cart = JsonArray(rows.filter { it is JsonObject && item(it.str("key")) != null })
            buildJsonObject { put("ok", true) }
        }
        "addresses_update" -> {
            val user = call.user
            user.addresses = call.body["addresses"] as? JsonArray ?: throw HttpError(400, "bad_addresses")
            user.selectedAddressId = call.s("selected_id").ifBlank { null }
            buildJsonObject { put("ok", true) }
        }
        "notifications_update" -> {
            val user = call.user
            val settings = call.body["notifications"] as? JsonObject ?: throw HttpError(400, "bad_notifications")
            for ((key, value) in settings) {
                val flag = (value as? JsonPrimitive)?.booleanOrNull
                if (key in user.notifications && flag != null) user.notifications[key] = flag
            }
            buildJsonObject {
                put("ok", true)
                put("notifications", JsonObject(user.notifications.mapValues { JsonPrimitive(it.value) }))
            }
        }
        "logout" -> {
            val session = call.session ?: throw HttpError(401, "unauthorized")
            sessions.values.remove(session)
            buildJsonObject { put("ok", true) }
        }
        "logout_all" -> {
            val user = call.user
            sessions.values.removeAll { it.account == user }
            buildJsonObject { put("ok", true) }
        }
        "admin_app_unlock" -> adminUnlock(call)
        else -> throw HttpError(400, "unknown_mode")
    })
}

/**
 * Without a code: a staff session that is not yet unlocked gets a code mailed (it lives ten
 * minutes). With a code: the session's pending code, or without a session the pending code with
 * that value, unlocks the session that asked for it; five wrong tries burn it.
 */
private fun ShopServer.adminUnlock(call: Call): JsonObject {
    val given = call.s("code")
    if (given.isBlank()) {
        val session = call.session ?: throw HttpError(401, "unauthorized")
        if (session.account.role.isBlank()) throw HttpError(403, "forbidden")
        if (session.unlocked) return buildJsonObject { put("verified", true) }
        sendCode("unlock", session.account.email, 600, session)
        return buildJsonObject {
            put("verified", false)
            put("verification_required", true)
        }
    }
    val pending = codes.firstOrNull { it.kind == "unlock" && (if (call.session != null) it.session == call.session else it.code == given) }
        ?: throw HttpError(400, "invalid_code")
    if (pending.attempts >= 5) throw HttpError(400, "too_many_attempts")
    if (pending.expires.isBefore(now())) throw HttpError(400, "code_expired")
    if (pending.code != given) {
        pending.attempts++
        throw HttpError(400, if (pending.attempts >= 5) "too_many_attempts" else "invalid_code")
    }
    codes.remove(pending)
    pending.session?.unlocked = true
    return buildJsonObject { put("verified", true) }
}

internal fun profileJson(user: Account) = buildJsonObject {
    put("id", user.id)
    put("name", user.name)
    put("surname", user.surname)
    put("phone", user.phone)
    put("email", user.email)
    put("address", user.address)
    put("account_type", user.accountType)
    put("company", user.company)
    if (user.role.isNotBlank()) put("role", user.role)
    put("cart", user.cart)
    put("addresses", user.addresses)
    put("selected_address_id", user.selectedAddressId)
    put("notifications", JsonObject(user.notifications.mapValues { JsonPrimitive(it.value) }))
}

internal fun orderJson(order: Order) = buildJsonObject {
    put("id", order.id)
    put("order_code", order.code)
    put("order_number", order.number)
    put("status", order.status)
    put("created_at", order.createdAt)
    put("updated_at", order.updatedAt)
    put("total", order.total)
    put("paid_total", order.paidTotal)
    put("discount", order.discount)
    put("promo_code", order.promoCode)
    put("delivery", order.delivery)
    put("delivery_kind", order.deliveryKind)
    put("delivery_address", order.address)
    put("delivery_cost", order.deliveryCost)
    put("tracking_url", order.trackingUrl)
    put("delivery_invoiced_at", order.deliveryInvoicedAt)
    put("payment", order.payment)
    put("customer_name", order.name)
    put("customer_phone", order.phone)
    put("customer_email", order.email)
    put("company", order.account.company)
    put("comment", order.comment)
    put("manager_comment", order.managerComment)
    putJsonArray("items") {
        for (line in order.lines) addJsonObject {
            put("name", line.item.name)
            put("spec", line.item.spec)
            put("category", line.item.category)
            put("qty", line.qty)
            put("unit", line.item.unit)
            put("price", line.price)
            put("img", line.item.img)
        }
    }
}

internal fun ShopServer.socialLogin(call: Call): Reply {
    if (call.method == "GET") {
        val provider = call.q("provider")
        val challenge = call.q("code_challenge")
        val back = if (provider !in socialProviders || challenge.isBlank()) "error=" + (if (challenge.isBlank()) "no_challenge" else "unknown_provider")
        else {
            val code = token()
            socialCodes[code] = provider to challenge
            "code=$code"
        }
        val target = if (call.q("client") == "app") "dorletro://profile?$back" else "/?social=1&$back"
        return Reply(302, "text/plain", ByteArray(0), target)
    }
    if (call.method != "POST") methodNotAllowed()
    val (provider, challenge) = socialCodes.remove(call.s("code")) ?: throw HttpError(400, "invalid_code")
    val digest = MessageDigest.getInstance("SHA-256").digest(call.s("code_verifier").toByteArray())
    if (Base64.getUrlEncoder().withoutPadding().encodeToString(digest) != challenge) throw HttpError(400, "invalid_verifier")
    val account = accounts.firstOrNull { it.social == provider }
        ?: Account(id(), "", null, socialProviders.getValue(provider), "", "").also { it.social = provider; accounts.add(it) }
    return json(signIn(account))
}

internal fun ShopServer.favorites(call: Call): Reply {
    val user = call.user
    when (call.method) {
        "GET" -> Unit
        "POST" -> {
            val key = call.s("product_key").ifBlank { throw HttpError(400, "no_product_key") }
            user.favorites[key] = buildJsonObject {
                put("product_key", key)
                for (field in listOf("product_name", "product_spec", "product_img", "product_category")) put(field, call.s(field))
                put("product_price", call.d("product_price"))
            }
        }
        "DELETE" -> if (user.favorites.remove(call.q("product_key")) == null) throw HttpError(404, "not_found")
        else -> methodNotAllowed()
    }
    return json(buildJsonObject { put("items", JsonArray(user.favorites.values.toList())) })
}

internal fun ShopServer.fcmToken(call: Call): Reply {
    if (call.method != "POST") methodNotAllowed()
    val token = call.s("token").ifBlank { throw HttpError(400, "no_token") }
    call.user.pushTokens.add(token)
    return json(buildJsonObject { put("ok", true) })
}

/** GET lists the customer's notifications; POST {types} marks those types read, null marks all. */
internal fun ShopServer.customerNotifications(call: Call): Reply {
    val user = call.user
    val mine = notices.filter { it.account == user }
    if (call.method == "POST") {
        val types = call.body["types"]
        val wanted = (types as? JsonArray)?.map { (it as? JsonPrimitive)?.content }
        if (types != null && types !is JsonNull && wanted == null) throw HttpError(400, "bad_types")
        for (notice in mine) if (notice.readAt.isBlank() && (wanted == null || notice.type in wanted)) notice.readAt = stamp()
    } else if (call.method != "GET") methodNotAllowed()
    return json(buildJsonObject {
        putJsonArray("notifications") {
            for (notice in mine.asReversed()) addJsonObject {
                put("id", notice.id)
                put("type", notice.type)
                put("title", notice.title)
                put("body", notice.body)
                put("created_at", notice.createdAt)
                put("read_at", notice.readAt)
            }
        }
    })
}

internal fun encode(value: String): String = URLEncoder.encode(value, "UTF-8")

/** GET gives the profile that payments and deliveries are checked against; POST saves it (a null part clears it). */
internal fun ShopServer.paymentTrustProfile(call: Call): Reply {
    val user = call.user
    if (call.method == "POST") {
        val email = call.s("email").trim()
        if (email.isNotBlank() && !email.equals(user.email, true)) throw HttpError(409, "email_change_requires_verification")
        user.name = call.s("first_name").trim()
        user.surname = call.s("last_name").trim()
        user.phone = call.s("phone").trim()
        user.address = call.s("delivery_address").trim()
    } else if (call.method != "GET") methodNotAllowed()
    return json(buildJsonObject {
        put("first_name", user.name)
        put("last_name", user.surname)
        put("phone", user.phone)
        put("email", user.email)
        put("delivery_address", user.address)
    })
}

/** Deletes the account once its e-mail and current password confirm it; its sessions end with it. */
internal fun ShopServer.emailDeletionVerify(call: Call): Reply {
    if (call.method != "POST") methodNotAllowed()
    val user = call.user
    if (user.password == null || user.password != call.s("password") || !user.email.equals(call.s("email").trim(), true)) {
        throw HttpError(403, "current_password_invalid")
    }
    accounts.remove(user)
    sessions.values.removeAll { it.account == user }
    return json(buildJsonObject { put("ok", true) })
}

/** A business account's requisites, as its approved request gave them (company_name, company_inn, ...). */
private fun ShopServer.requisites(user: Account): Map<String, JsonPrimitive> {
    if (user.accountType != "business") return emptyMap()
    val fields = businessRequests.lastOrNull { it.status == "approved" && it.fields.str("email").equals(user.email, true) }?.fields
        ?: return emptyMap()
    return listOf("company_name" to "company_name", "company_inn" to "inn", "company_kpp" to "kpp", "company_ogrn" to "ogrn", "legal_address" to "legal_address")
        .associate { (key, field) -> key to JsonPrimitive(fields.str(field)) }
}
