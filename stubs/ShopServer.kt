/*
 * Stand-in for the shop's server (https://shop.example): the HTTP front of the stand-in, its
 * routing, tokens and mailed codes. The routes live in the *Routes.kt files beside it.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.Instant
import java.time.temporal.ChronoUnit

/**
 * Stand-in for the shop's server (https://shop.example): the JSON API under /api/ that MarketApi
 * and the other request code call, the documents and the product images, all kept in memory.
 * It listens on a loopback port only; start(0) takes any free one and [port] reports it.
 * Auth is `Authorization: Bearer <token>`; tokens come from sign-in and stay valid until the
 * profile is deleted. Online payments stay unpaid until a test calls [markPaid].
 */
class ShopServer {
    internal val lock = Any()
    internal val random = SecureRandom()
    private var http: HttpServer? = null

    /** Server time; codes expire and orders are dated by it. */
    var now: () -> Instant = { Instant.now() }

    val port: Int get() = http?.address?.port ?: 0
    val baseUrl: String get() = "http://127.0.0.1:$port"

    internal val accounts = mutableListOf<Account>()
    internal val sessions = mutableMapOf<String, Session>()
    internal val items = seedCatalog()
    internal val promos = seedPromos()
    internal val orders = mutableListOf<Order>()
    internal val payments = mutableListOf<Payment>()
    internal val notices = mutableListOf<Notice>()
    internal val templates = mutableListOf<Template>()
    internal val reviews = mutableListOf<Review>()
    internal val codes = mutableListOf<Code>()
    internal val mail = mutableListOf<Pair<String, String>>()
    internal val socialCodes = mutableMapOf<String, Pair<String, String>>()
    internal val conversations = mutableListOf<Conversation>()
    internal val leads = mutableListOf<Lead>()
    internal val businessRequests = mutableListOf<BusinessRequest>()
    internal val faqDrafts = mutableListOf<FaqDraft>()
    internal val staffChat = mutableListOf<JsonObject>()
    internal val auditLog = mutableListOf<JsonObject>()
    internal val crashes = mutableListOf<JsonObject>()
    internal var release = seedRelease()
    private var nextId = 1

    init {
        seedAccounts()
    }

    private val routes = mapOf<String, (Call) -> Reply>(
        "/api/catalog" to this::catalog,
        "/api/delivery" to this::delivery,
        "/api/address-suggestions" to this::addressSuggestions,
        "/api/android-version" to this::androidVersion,
        "/api/app-crash" to this::appCrash,
        "/api/web-cabinet" to this::webCabinet,
        "/api/social-login" to this::socialLogin,
        "/api/account/payment-trust/profile" to this::paymentTrustProfile,
        "/api/account/email/deletion/verify" to this::emailDeletionVerify,
        "/api/favorites" to this::favorites,
        "/api/fcm-token" to this::fcmToken,
        "/api/customer-notifications" to this::customerNotifications,
        "/api/order" to this::order,
        "/api/order-cancel" to this::orderCancel,
        "/api/yookassa-payment" to this::yookassaPayment,
        "/api/promo" to this::promo,
        "/api/loyalty" to this::loyalty,
        "/api/order-templates" to this::orderTemplates,
        "/api/invoice" to this::invoice,
        "/api/reviews" to this::reviewRoute,
        "/api/support" to this::support,
        "/api/staff-key" to this::staffKey,
        "/api/admin" to this::admin,
        "/api/warehouse" to this::warehouse,
        "/api/staff-chat" to this::staffChatRoute,
    )

    fun start(port: Int = 0): ShopServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/") { exchange ->
            try { respond(exchange) } finally { exchange.close() }
        }
        server.start()
        http = server
        return this
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    /**
     * The billing stand-in's only way to settle a payment, for tests: the order's open payment
     * succeeds and the order counts as paid in full. False when the order has no open payment.
     */
    fun markPaid(orderCode: String): Boolean = synchronized(lock) {
        val payment = payments.lastOrNull { it.order.code == orderCode && it.status == "pending" } ?: return false
        payment.status = "succeeded"
        val order = payment.order
        order.paidTotal = order.total
        if (order.status == "awaiting_payment") setStatus(order, "paid")
        true
    }

    /** The last code mailed to this address (sign-up, password reset, business or staff unlock). */
    fun lastCode(email: String): String? = synchronized(lock) {
        mail.lastOrNull { it.first.equals(email, true) }?.second
    }

    private fun respond(exchange: HttpExchange) {
        val reply = try {
            synchronized(lock) { route(exchange) }
        } catch (e: HttpError) {
            json(e.body, e.status)
        } catch (e: Throwable) {
            e.printStackTrace()
            json(error("server_error"), 500)
        }
        reply.location?.let { exchange.responseHeaders.add("Location", it) }
        exchange.responseHeaders.add("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.status, if (reply.bytes.isEmpty()) -1 else reply.bytes.size.toLong())
        if (reply.bytes.isNotEmpty()) exchange.responseBody.write(reply.bytes)
    }

    private fun route(exchange: HttpExchange): Reply {
        val path = exchange.requestURI.rawPath.trimEnd('/').ifEmpty { "/" }
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }
        val raw = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val body = if (raw.isBlank()) JsonObject(emptyMap()) else {
            runCatching { parse(raw) as JsonObject }.getOrNull() ?: throw HttpError(400, "bad_json")
        }
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
        val call = Call(exchange.requestMethod.uppercase(), query, body, token?.let { sessions[it] })
        val handler = routes[path] ?: return document(path) ?: image(path) ?: throw HttpError(404, "not_found")
        return handler(call)
    }

    internal fun id(): String = (nextId++).toString()

    internal fun stamp(plusSeconds: Long = 0): String = now().plusSeconds(plusSeconds).truncatedTo(ChronoUnit.SECONDS).toString()

    internal fun token(): String = ByteArray(24).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    /** A session for the account, as sign-in hands it out. */
    internal fun signIn(account: Account): JsonObject {
        val token = token()
        sessions[token] = Session(account)
        return buildJsonObject { put("token", token) }
    }

    /** Mails a fresh six-digit code and records what it confirms. */
    internal fun sendCode(kind: String, email: String, ttlSeconds: Long, session: Session? = null, data: JsonObject = JsonObject(emptyMap())): Code {
        codes.removeAll { it.kind == kind && it.email.equals(email, true) }
        val code = Code(kind, email, "%06d".format(random.nextInt(1_000_000)), now().plusSeconds(ttlSeconds), session, data)
        codes.add(code)
        mail.add(email to code.code)
        return code
    }

    /**
     * Checks a code of this kind; the error names the kind's prefix, e.g. activation_invalid.
     * Five wrong tries burn the code.
     */
    internal fun useCode(kind: String, prefix: String, email: String, given: String): Code {
        val code = codes.firstOrNull { it.kind == kind && it.email.equals(email, true) } ?: throw HttpError(400, "${prefix}_expired")
        if (code.expires.isBefore(now()) || code.attempts >= 5) throw HttpError(400, "${prefix}_expired")
        if (code.code != given.trim()) {
            code.attempts++
            throw HttpError(400, "${prefix}_invalid")
        }
        codes.remove(code)
        return code
    }

    internal fun account(email: String) = accounts.firstOrNull { it.email.isNotBlank() && it.email.equals(email.trim(), true) }

    internal fun notify(account: Account, type: String, title: String, body: String) {
        notices.add(Notice(id(), account, type, title, body, stamp()))
    }

    internal fun setStatus(order: Order, status: String) {
        order.status = status
        order.updatedAt = stamp()
        notify(order.account, "status", "Заказ ${order.code}", "Статус заказа: ${statusLabel(status)}")
    }
}

internal class Call(val method: String, val query: Map<String, String>, val body: JsonObject, val session: Session?) {
    fun q(name: String): String = query[name].orEmpty()
    fun s(name: String): String = (body[name] as? JsonPrimitive)?.contentOrNull.orEmpty()
    fun d(name: String): Double? = (body[name] as? JsonPrimitive)?.contentOrNull?.toDoubleOrNull()

    /** The signed-in account; a missing or unknown token is answered with 401. */
    val user: Account get() = session?.account ?: throw HttpError(401, "unauthorized")
}

internal class Reply(val status: Int, val type: String, val bytes: ByteArray, val location: String? = null)

internal class HttpError(val status: Int, val body: JsonObject) : Exception() {
    constructor(status: Int, code: String) : this(status, error(code))
}

internal fun error(code: String) = buildJsonObject { put("error", code) }

internal fun json(element: JsonElement, status: Int = 200) =
    Reply(status, "application/json; charset=utf-8", element.toString().toByteArray())

internal fun parse(raw: String): JsonElement = kotlinx.serialization.json.Json.parseToJsonElement(raw)

internal fun JsonObject.str(key: String): String = (this[key] as? JsonPrimitive)?.contentOrNull.orEmpty()

internal fun methodNotAllowed(): Nothing = throw HttpError(405, "method_not_allowed")
