/*
 * Wraps the shop's HTTP API as suspend calls: post and get move blocking ApiClient work onto
 * Dispatchers.IO, and answers are decoded with one lenient Json instance. Most write calls build a
 * JSON body, post it and turn any throwable into false. Most reads turn failure into an empty
 * list, an empty object or null, but fetchCatalog, fetchPromos, getAndroidVersion, refreshOverview
 * and sendSupportMessage let errors reach the caller. Reads through getCached, and getDocument,
 * save each fresh answer to FileStorage. The non-suspend cachedCatalog, catalogPage, getLoyalty
 * and getPromos read those saved answers back, so a key built for a read must match the key its
 * fetch used.
 */
package app.checkout

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.checkout.CartItem as CartLine
import app.checkout.AppUtils.token as authToken
import app.checkout.HttpException as ApiException
import app.checkout.jsonString as string
import app.checkout.NotificationUnread as NotificationCounts
import app.checkout.OrderTemplate as TemplateData
import app.checkout.OrderTemplateItem as TemplateItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import okhttp3.Request
import okhttp3.internal.EMPTY_REQUEST
import java.net.URLEncoder
import ru.dorletro.market.data.Address
import ru.dorletro.market.data.AddressSuggestions
import ru.dorletro.market.data.CatalogPage
import ru.dorletro.market.data.DeliveryList
import ru.dorletro.market.data.FavoritesAnswer
import ru.dorletro.market.data.InvoicesPage
import ru.dorletro.market.data.Loyalty
import ru.dorletro.market.data.MyReviews
import ru.dorletro.market.data.OzonPointList
import ru.dorletro.market.data.Product
import ru.dorletro.market.data.PromoList
import ru.dorletro.market.data.ReviewsPage
import ru.dorletro.market.data.WarehousePage
import ru.dorletro.market.screens.CategoryInfo
import app.checkout2.CategorySummaryStore
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Keeps no mutable state of its own; what is shared lives in FileStorage, OverviewCache,
 * CategorySummaryStore and SnapshotStore, so calls may run in any order.
 */
object MarketApi {

    /**
     * ignoreUnknownKeys lets the data-class decodes succeed when the server adds fields that the
     * classes don't declare.
     */
    @JvmField val json = Json { ignoreUnknownKeys = true }

    /**
     * A null or blank path gives null, and a path starting with "http" is returned unchanged.
     * Otherwise a trailing .jpg or .jpeg in any case becomes .avif, or .t.avif for a thumbnail.
     */
    fun imageUrl(path: String?, thumb: Boolean): String? {
        val source = path?.takeIf { !it.isBlank() } ?: return null
        if (source.startsWith("http")) return source
        val normalized = source.replace(Regex("\\.jpe?g$", RegexOption.IGNORE_CASE), if (thumb) ".t.avif" else ".avif")
        // Each segment is encoded on its own so the slashes survive, and URLEncoder's "+" for a
        // space becomes %20 for use in a path. A literal "+" was already encoded as %2B, so only
        // spaces change. For example "/img/Red Box.JPG" with thumb gives "img/Red%20Box.t.avif"
        // after the base.
        return "https://shop.example/" + normalized.trimStart('/').split("/").joinToString("/") { URLEncoder.encode(it, "UTF-8").replace("+", "%20") }
    }

    /**
     * The exact string is also a FileStorage key: cachedCatalog and catalogPage rebuild it to find
     * what fetchCatalog saved, so changing the order or the rules here orphans stored pages. For
     * example buildQuery(1, 24, "", "", false, "") gives "?page=1&limit=24".
     */
    fun buildQuery(page: Int, limit: Int, q: String, category: String, isAdmin: Boolean, sort: String): String {
        val buf = StringBuilder()
        buf.append("?page=$page&limit=$limit")
        if (isAdmin) buf.append("&fields=list")
        // The sort value is appended without URL encoding, unlike q and category.
        if (!sort.isBlank()) buf.append("&sort=$sort")
        if (!q.isBlank()) buf.append("&q=${URLEncoder.encode(q, "UTF-8")}")
        // The category "Все" is treated like a blank one and adds no filter.
        if (!category.isBlank() && category != "Все") buf.append("&category=${URLEncoder.encode(category, "UTF-8")}")
        return buf.toString()
    }

    /**
     * isAdmin defaults to true, so a caller gets &fields=list unless it passes false, and that
     * changes the cache key. With no network and no stored copy, or with an undecodable answer,
     * the error reaches the caller.
     */
    suspend fun fetchCatalog(
        page: Int = 1,
        limit: Int,
        q: String = "",
        category: String = "",
        isAdmin: Boolean = true,
        sort: String = "",
    ): CatalogPage {
        val query = buildQuery(page, limit, q, category, isAdmin, sort)
        val raw = getCached("/api/catalog$query")
        return json.decodeFromString(CatalogPage.serializer(), raw)
    }

    /**
     * Any failure, including a decode error on a stored copy, gives an empty list.
     */
    suspend fun getDelivery() = try {
        val raw = getCached("/api/delivery")
        json.decodeFromString(DeliveryList.serializer(), raw).options
    } catch (_: Throwable) { emptyList() }

    /**
     * Goes through requestJsonObject, so an HTTP error that carries a body comes back as that
     * body's object rather than as an exception.
     */
    suspend fun updateProfile(name: String, surname: String, phone: String, email: String, address: String): JsonObject {
        return requestJsonObject(mapOf("mode" to "profile_update", "name" to name, "surname" to surname, "phone" to phone, "email" to email, "address" to address))
    }

    suspend fun requestAdminUnlock(): UnlockResult {
        return try {
            val raw = post("/api/web-cabinet", "{\"mode\":\"admin_app_unlock\"}")
            val obj = json.parseToJsonElement(raw).jsonObject
            // Fields are compared by their text content, so both a JSON true and the string "true"
            // match. Verified means no code is needed; CodeSent means the server expects
            // unlockAdmin next.
            when {
                (obj["verified"] as? JsonPrimitive)?.content == "true" -> UnlockResult.Verified
                (obj["verification_required"] as? JsonPrimitive)?.content == "true" -> UnlockResult.CodeSent
                else -> UnlockResult.Failed
            }
        } catch (e: Throwable) { unlockFailure(e) }
    }

    suspend fun unlockAdmin(code: String): UnlockResult {
        return try {
            // Only the digits reach the hand-built JSON string, so "12 34-56" is sent as "123456"
            // and no quote can break the literal.
            val digits = code.filter { it.isDigit() }
            // The third argument keeps the session token when the server answers 401 to this call.
            val raw = post("/api/web-cabinet", "{\"mode\":\"admin_app_unlock\",\"code\":\"$digits\"}", false)
            val obj = json.parseToJsonElement(raw).jsonObject
            // Any answer without verified true, even a successful one, is Failed; only thrown
            // errors go through unlockFailure's error mapping.
            if ((obj["verified"] as? JsonPrimitive)?.content == "true") UnlockResult.Verified else UnlockResult.Failed
        } catch (e: Throwable) { unlockFailure(e) }
    }

    /**
     * Uses plain get, not getCached, so offline this gives an empty list rather than a stored one.
     */
    suspend fun getInvoices() = try {
        val raw = get("/api/invoice")
        json.decodeFromString(InvoicesPage.serializer(), raw).items
    } catch (_: Throwable) { emptyList() }

    suspend fun requestProduct(productKey: String, qty: Int): Boolean {
        return try {
            post("/api/support", buildJsonObject {
                put("action", "product_request")
                put("product_key", productKey)
                put("qty", qty)
            }.toString())
            // The response body is ignored: true only means post returned without throwing. The
            // other Boolean write calls below follow the same rule.
            true
        } catch (_: Throwable) { false }
    }

    suspend fun cancelOrder(code: String, reason: String): Boolean {
        return try {
            post("/api/order-cancel", buildJsonObject {
                put("order_code", code)
                // A blank reason is left out of the body rather than sent empty.
                if (!reason.isBlank()) put("reason", reason)
            }.toString())
            true
        } catch (_: Throwable) { false }
    }

    suspend fun approveFaqDraft(id: String, question: String, answer: String, keywords: String): Boolean {
        return try {
            // Admin actions all post to one endpoint, told apart by the "action" field.
            post("/api/admin", buildJsonObject {
                put("action", "faq_draft_approve")
                put("id", id)
                put("question", question)
                put("answer", answer)
                put("keywords", keywords)
            }.toString())
            true
        } catch (_: Throwable) { false }
    }

    suspend fun faqDraftReject(id: String): Boolean {
        return try {
            post("/api/admin", buildJsonObject {
                put("action", "faq_draft_reject")
                put("id", id)
            }.toString())
            true
        } catch (_: Throwable) { false }
    }

    suspend fun buildFaqDraft(): Boolean {
        return try {
            post("/api/admin", buildJsonObject {
                put("action", "faq_draft_build")
            }.toString())
            true
        } catch (_: Throwable) { false }
    }

    suspend fun getSupportInfo(): JsonObject {
        val raw = try {
            get("/api/support")
        } catch (e: Throwable) {
            (e as? ApiException)?.body ?: throw e
        }
        // Valid JSON that isn't an object gives an empty object, but text that isn't JSON throws.
        return json.parseToJsonElement(raw) as? JsonObject ?: JsonObject(emptyMap())
    }

    suspend fun getReviews(productKey: String): ReviewsPage {
        // A blank key returns an empty page without a request.
        if (productKey.isBlank()) return ReviewsPage()
        val path = "/api/reviews?product=" + URLEncoder.encode(productKey, "UTF-8")
        return try {
            val raw = get(path)
            json.decodeFromString(ReviewsPage.serializer(), raw)
        } catch (_: Throwable) { ReviewsPage() }
    }

    suspend fun postReview(productName: String, rating: Int, text: String, category: String): Boolean {
        // Values are wrapped in JsonPrimitive explicitly, which yields the same JSON as the put
        // overloads used elsewhere.
        val body = buildJsonObject {
            put("product_name", JsonPrimitive(productName))
            put("rating", JsonPrimitive(rating))
            put("text", JsonPrimitive(text))
            put("category", JsonPrimitive(category))
        }.toString()
        return try {
            post("/api/reviews", body)
            true
        } catch (_: Throwable) { false }
    }

    suspend fun setOrderStatus(id: String, status: String): Boolean {
        return try {
            post("/api/admin", buildJsonObject {
                put("action", "order_status")
                put("id", id)
                put("status", status)
            }.toString())
            true
        } catch (_: Throwable) { false }
    }

    suspend fun setDeliveryDetails(id: String, cost: Double, url: String): Boolean {
        return try {
            post("/api/admin", buildJsonObject {
                put("action", "delivery_details")
                put("id", id)
                // The cost is sent as a JSON number, not as text.
                put("delivery_cost", cost)
                put("tracking_url", url)
            }.toString())
            true
        } catch (_: Throwable) { false }
    }

    suspend fun setLeadStatus(id: String, status: String): Boolean {
        return try {
            post("/api/admin", buildJsonObject {
                put("action", "lead_status")
                put("id", id)
                put("status", status)
            }.toString())
            true
        } catch (_: Throwable) { false }
    }

    suspend fun updateCart(cart: List<CartLine>) {
        val token = authToken
        // With no session token the cart is not synced at all, and a failed post below is dropped
        // silently, so the server copy can fall behind the local cart.
        if (token == null || token.isBlank()) return
        val body = buildJsonObject {
            put("mode", "cart_update")
            putJsonArray("cart") {
                for (line in cart) addJsonObject {
                    // The product's title is sent as "key", the same field that checkPromo,
                    // createOrderTemplate and addFavorite use to identify a product.
                    put("key", line.product.title)
                    put("name", line.product.name)
                    put("qty", line.qty)
                    put("spec", line.product.spec)
                    put("category", line.product.category)
                    put("price", line.product.price)
                    put("unit", line.product.unit)
                    put("img", line.product.img)
                }
            }
        }
        try {
            post("/api/web-cabinet", body.toString())
        } catch (_: Throwable) {}
    }

    /**
     * All failures are swallowed, so reporting a crash can't itself throw.
     */
    suspend fun reportCrash(message: String, stack: String, device: String, android: String, version: String) {
        val body = buildJsonObject {
            put("message", JsonPrimitive(message))
            put("stack", JsonPrimitive(stack))
            put("device", JsonPrimitive(device))
            put("android", JsonPrimitive(android))
            put("version", JsonPrimitive(version))
        }.toString()
        try {
            post("/api/app-crash", body)
        } catch (_: Throwable) {}
    }

    suspend fun fetchLoyalty(): Loyalty? {
        return try {
            // Saved under "/api/loyalty", which getLoyalty reads offline.
            val raw = getCached("/api/loyalty")
            json.decodeFromString(Loyalty.serializer(), raw)
        } catch (_: Throwable) { null }
    }

    /**
     * Has no try: a network failure with no stored copy, or a decode error, reaches the caller.
     * getPromos is the offline counterpart.
     */
    suspend fun fetchPromos() = json.decodeFromString(PromoList.serializer(), getCached("/api/promo")).promotions

    suspend fun getOrderTemplates(): List<TemplateData> {
        return try {
            val raw = get("/api/order-templates")
            // A missing or non-array "items" field gives no templates, and entries that aren't
            // objects are skipped.
            val templates = json.parseToJsonElement(raw).jsonObject["items"] as? JsonArray ?: emptyList()
            templates.mapNotNull { element ->
                val template = element as? JsonObject ?: return@mapNotNull null
                val rows = template["items"] as? JsonArray ?: emptyList()
                TemplateData(
                    template.string("id"),
                    template.string("name"),
                    rows.mapNotNull { row ->
                        val item = row as? JsonObject ?: return@mapNotNull null
                        TemplateItem(
                            item.string("key"),
                            item.string("name"),
                            item.string("spec"),
                            item.string("qty").toIntOrNull() ?: 1,
                            item.string("price").toDoubleOrNull() ?: 0.0,
                        )
                    },
                    template.string("used_count").toIntOrNull() ?: 0,
                    template.string("price_changed").toIntOrNull() ?: 0,
                    template.string("missing").toIntOrNull() ?: 0,
                )
            }.filter { !it.id.isBlank() }
        } catch (_: Throwable) { emptyList() }
    }

    suspend fun createOrderTemplate(name: String, cart: SnapshotStateList<CartLine>): Boolean {
        return try {
            // Posted with no id and no action. On the same endpoint, saveOrderTemplate adds an id,
            // while deleteOrderTemplate and markTemplateUsed send an action.
            post("/api/order-templates", buildJsonObject {
                put("name", name)
                putJsonArray("items") {
                    for (line in cart) addJsonObject {
                        put("key", line.product.title)
                        put("name", line.product.name)
                        put("spec", line.product.spec)
                        put("qty", line.qty)
                        put("price", line.product.price)
                    }
                }
            }.toString())
            true
        } catch (_: Throwable) { false }
    }

    suspend fun deleteOrderTemplate(id: String): Boolean {
        return try {
            post("/api/order-templates", buildJsonObject {
                put("action", "delete")
                put("id", id)
            }.toString())
            true
        } catch (_: Throwable) { false }
    }

    suspend fun getCatalogGroup(group: String): List<Product> {
        if (group.isBlank()) return emptyList()
        // Cached under a "?group=" key of its own, apart from the keys that buildQuery produces.
        val path = "/api/catalog?group=" + URLEncoder.encode(group, "UTF-8")
        return try {
            val raw = getCached(path)
            json.decodeFromString(CatalogPage.serializer(), raw).items
        } catch (_: Throwable) { emptyList() }
    }

    suspend fun getWarehouse(): Pair<WarehousePage, String> {
        return try {
            val raw = get("/api/warehouse")
            // An empty message in the pair means success; on failure the page is empty and the
            // message comes from describeError.
            Pair(json.decodeFromString(WarehousePage.serializer(), raw), "")
        } catch (e: Throwable) {
            Pair(WarehousePage(), describeError("складу", e))
        }
    }

    /**
     * The first matching case wins. For example, an ApiException with code 500 gives "сервер
     * ответил 500", and a bare exception with a long message keeps its first 120 characters, or
     * the fixed fallback text when the message is blank.
     */
    fun describeError(what: String, e: Throwable): String = when {
        e is ApiException && e.code == 401 -> "сеанс закончился — войдите заново"
        e is ApiException && e.code == 403 -> "нет доступа к $what у этого аккаунта"
        e is ApiException -> "сервер ответил ${e.code}"
        e is java.io.IOException -> "нет связи с сервером"
        else -> (e.message ?: "").take(120).ifBlank { "неизвестная ошибка" }
    }

    suspend fun setWarehouseStatus(id: String, status: String): Boolean {
        return try {
            post("/api/warehouse", buildJsonObject {
                put("id", id)
                put("action", "status")
                put("status", status)
            }.toString())
            true
        } catch (_: Throwable) { false }
    }

    /** The order's labels are printed and on its places; the server sets its printed_at. */
    suspend fun markLabelsPrinted(id: String): Boolean {
        return try {
            post("/api/warehouse", buildJsonObject {
                put("id", id)
                put("action", "printed")
            }.toString())
            true
        } catch (_: Throwable) { false }
    }

    suspend fun getExpressDelivery(lat: Double, lon: Double, address: String, weight: Int, vehicle: String): Double? {
        return try {
            // lat, lon and weight go in as Kotlin's toString output; only vehicle and address are
            // URL-encoded.
            val path = "/api/delivery?express=1&lat=$lat&lon=$lon&weight=$weight&vehicle=" +
                URLEncoder.encode(vehicle, "UTF-8") + "&address=" + URLEncoder.encode(address, "UTF-8")
            val raw = get(path)
            // The return inside try leaves the function, so a non-object answer gives null, as
            // does a cost that doesn't parse or any thrown error.
            val completed = json.parseToJsonElement(raw) as? JsonObject ?: return null
            completed.string("cost").toDoubleOrNull()
        } catch (_: Throwable) { null }
    }

    suspend fun registerFcmToken(token: String): Boolean {
        return try {
            val session = authToken
            // Without a session it returns false before any request, so callers must register the
            // token again after login.
            if (session == null || session.isBlank()) return false
            post("/api/fcm-token", buildJsonObject {
                put("scope", "account")
                put("token", token)
                put("platform", "android")
            }.toString())
            true
        } catch (_: Throwable) { false }
    }

    // Documents are cached under a "doc:" key; a failed refresh falls back to the cached copy.
    suspend fun getDocument(file: String): String {
        val cached = FileStorage.load("doc:$file")
        val fresh = try { get(file) } catch (_: Throwable) { null }
        if (fresh != null) FileStorage.save("doc:$file", fresh)
        // The cached copy is read before the request. Offline with a stored copy, that copy is
        // returned; with neither a fresh nor a stored copy, the result is the empty string.
        return fresh ?: cached ?: ""
    }

    suspend fun getNotificationCounts(): NotificationCounts? {
        return try {
            val raw = get("/api/customer-notifications")
            val notifications = json.parseToJsonElement(raw).jsonObject["notifications"] as? JsonArray ?: emptyList()
            // A notification counts as unread when its read_at text is blank.
            val unread = notifications.filterIsInstance<JsonObject>().filter { it.string("read_at").isBlank() }
            // Types in neither list are counted in neither total. For example, an unread "status"
            // entry and a read "marketing" entry give (1, 0).
            val orderUnread = unread.count { it.string("type") in orderTypes }
            val newsUnread = unread.count { it.string("type") in marketingTypes }
            NotificationCounts(orderUnread, newsUnread)
        } catch (_: Throwable) { null }
    }

    /**
     * Used only by getNotificationCounts in the shown code; adding a type here changes which badge
     * counts it.
     */
    val orderTypes = listOf("created", "status", "invoice")
    val marketingTypes = listOf("marketing")

    suspend fun getOzonPoints(lat: Double, lon: Double) = try {
        // Coordinates go in unencoded, and any failure gives an empty list.
        val raw = get("/api/delivery?points=1&lat=$lat&lon=$lon")
        json.decodeFromString(OzonPointList.serializer(), raw).points
    } catch (_: Throwable) { emptyList() }

    suspend fun addFavorite(product: Product): Boolean {
        return try {
            post("/api/favorites", buildJsonObject {
                put("product_key", product.title)
                put("product_name", product.name)
                put("product_spec", product.spec)
                put("product_price", product.price)
                // A product without an image is sent with an empty string rather than a JSON null.
                put("product_img", product.img ?: "")
                put("product_category", product.category)
            }.toString())
            true
        } catch (_: Throwable) { false }
    }

    suspend fun deleteFavorite(key: String): Boolean {
        return try {
            // Builds its own DELETE request against an absolute URL and runs it on
            // ApiClient.client, not through post or get.
            val builder = Request.Builder()
            builder.url("https://shop.example/api/favorites?product_key=" + URLEncoder.encode(key, "UTF-8"))
            builder.header("accept", "application/json")
            val token = authToken
            // A null token sends the request without authorization; a blank token is still sent as
            // a bearer value.
            if (token != null) builder.header("authorization", "Bearer $token")
            builder.method("DELETE", EMPTY_REQUEST)
            val request = builder.build()
            // The result is whether the response is 2xx; use closes the response either way.
            withContext(Dispatchers.IO) { ApiClient.client.newCall(request).execute().use { it.isSuccessful } }
        } catch (_: Throwable) { false }
    }

    /**
     * authorized is passed through to ApiClient.post; unlockAdmin passes false.
     */
    suspend fun post(path: String, body: String, authorized: Boolean = true): String =
        withContext(Dispatchers.IO) { ApiClient.post(path, body, authorized) }

    suspend fun get(path: String): String = withContext(Dispatchers.IO) { ApiClient.get(path) }

    // Successful responses are written to the disk cache; a failed request falls back to it.
    suspend fun getCached(path: String): String {
        // runCatching catches every throwable from get, so any failure falls through to the stored
        // copy.
        val result = runCatching { get(path) }
        val fresh = result.getOrNull()
        if (fresh != null) {
            FileStorage.save(path, fresh)
            return fresh
        }
        // With no stored copy, the original failure is rethrown to the caller.
        return FileStorage.load(path) ?: throw (result.exceptionOrNull() ?: ApiException(0, "нет данных"))
    }

    fun cachedCatalog(category: String = ""): CatalogPage? {
        // The key matches catalogCategoriesPage's fetch (page 1, limit 24, isAdmin false, no query
        // or sort), so only that call's saved answer is found here.
        val raw = FileStorage.load("/api/catalog" + buildQuery(1, 24, "", category, false, ""))
        if (raw != null) {
            val page = try { json.decodeFromString(CatalogPage.serializer(), raw) } catch (_: Throwable) { null }
            if (page != null) return page
        }
        // The bundled snapshot stands in only for the unfiltered catalog; a category with no
        // stored page gives null.
        return if (category.isBlank()) SnapshotStore.current?.catalog else null
    }

    /**
     * The category list as catalogCategoriesPage last stored it (or the bundled snapshot), with each
     * category's stored summary put into [info], so the list shows counts and pictures at once.
     */
    fun cachedCategoriesPage(info: MutableMap<String, CategoryInfo>): CatalogPage? {
        // Summaries go into the caller's map before the page is read, so the map is filled even
        // when the page is null; entries with the same name are overwritten.
        info.putAll(CategorySummaryStore.loadCategorySummaries())
        return cachedCatalog()
    }

    /** The catalogue's first page, for its category list; the category pictures are fetched ahead. Null on failure. */
    suspend fun catalogCategoriesPage(context: Context): CatalogPage? {
        // Any failure of the fetch gives null; the successful answer is also saved by getCached
        // for cachedCatalog.
        val page = runCatching { fetchCatalog(limit = 24, isAdmin = false) }.getOrNull() ?: return null
        AppUtils.showNotifications(context, page.categoryMedia.orEmpty().values.map { imageUrl(it.img, true) })
        return page
    }

    /**
     * A category's product count, lowest price and picture (its own picture, else its cheapest
     * product's), from the cheapest-first page of one item. Each answer is stored for
     * cachedCategoriesPage; on failure the stored one stands in, or an empty one.
     */
    suspend fun categoryInfo(context: Context, name: String): CategoryInfo {
        // Loaded before the fetch so that it serves both as the fallback and as the base of the
        // map written back.
        val stored = CategorySummaryStore.loadCategorySummaries()
        // isAdmin keeps its default of true, so this page is stored under a key with &fields=list.
        val page = runCatching { fetchCatalog(limit = 1, category = name, sort = "cheap") }.getOrNull()
            ?: return stored[name] ?: CategoryInfo(0, null, null)
        val cheapest = page.items.firstOrNull()
        // The category's own picture wins over the cheapest product's. For example, a total of 42
        // with a cheapest price of 150 and no media entry gives (42, 150.0, that product's img).
        val info = CategoryInfo(page.total, cheapest?.price, page.categoryMedia?.get(name)?.img ?: cheapest?.img)
        // Adding the pair replaces only this category's entry, and the whole map is saved again
        // under "category-summaries".
        val all = stored + (name to info)
        FileStorage.save("category-summaries", CategorySummaryStore.json.encodeToString(MapSerializer(String.serializer(), CategoryInfo.serializer()), all))
        AppUtils.showNotifications(context, listOf(imageUrl(info.photo, true)))
        return info
    }

    fun getLoyalty(): Loyalty? {
        // Offline only: it reads what fetchLoyalty saved and makes no request; an undecodable copy
        // gives null.
        val raw = FileStorage.load("/api/loyalty") ?: return null
        return try { json.decodeFromString(Loyalty.serializer(), raw) } catch (_: Throwable) { null }
    }

    /** The first page of [limit] items of a category (null: all) as fetchCatalog last stored it, or null. */
    fun catalogPage(limit: Int, category: String?): CatalogPage? {
        // The key uses isAdmin false and no query or sort, so it finds only pages that were
        // fetched with those same arguments.
        val raw = FileStorage.load("/api/catalog" + buildQuery(1, limit, "", category.orEmpty(), false, "")) ?: return null
        return try { json.decodeFromString(CatalogPage.serializer(), raw) } catch (_: Throwable) { null }
    }

    /**
     * The stored promo list comes first. An undecodable stored list makes the let yield null, so
     * the snapshot is used, then an empty list.
     */
    fun getPromos() = FileStorage.load("/api/promo")
        ?.let { raw -> try { json.decodeFromString(PromoList.serializer(), raw).promotions } catch (_: Throwable) { null } }
        ?: SnapshotStore.current?.promotions
        ?: emptyList()

    fun unlockFailure(e: Throwable): UnlockResult {
        // Only an ApiException carries a body. For anything else the empty string fails to parse,
        // the error is caught, and the result is Failed.
        val body = (e as? ApiException)?.body
        val error = try {
            (json.parseToJsonElement(body ?: "").jsonObject["error"] as? JsonPrimitive)?.content
        } catch (_: Throwable) { null }
        // For example, a body {"error":"invalid_code"} gives WrongCode; unknown codes give Failed.
        return when (error) {
            "code_expired" -> UnlockResult.CodeExpired
            "admin_2fa_delivery_failed" -> UnlockResult.MailFailed
            "invalid_code" -> UnlockResult.WrongCode
            "too_many_attempts" -> UnlockResult.CodeBurned
            else -> UnlockResult.Failed
        }
    }

    suspend fun setNotificationTypes(types: List<String>?): Boolean {
        return try {
            // A null list is sent as an explicit JSON null, which differs from an empty list sent
            // as []. Each name goes through JsonPrimitive, so quotes are escaped:
            // ["status","marketing"] becomes {"types":["status","marketing"]}.
            val body = if (types == null) "{\"types\":null}"
            else "{\"types\":[" + types.joinToString(",") { JsonPrimitive(it).toString() } + "]}"
            post("/api/customer-notifications", body)
            true
        } catch (_: Throwable) { false }
    }

    suspend fun getMyReviews(): MyReviews {
        return try {
            val raw = get("/api/reviews?mine=1")
            json.decodeFromString(MyReviews.serializer(), raw)
        } catch (_: Throwable) { MyReviews() }
    }

    suspend fun getNotificationSettings(): Map<String, Boolean> {
        return try {
            // Goes through refreshOverview, so it also replaces OverviewCache as a side effect.
            val profile = refreshOverview()["profile"] as? JsonObject
            val notifications = profile?.get("notifications") as? JsonObject ?: return emptyMap()
            // A setting is true only when its text is "true"; anything else reads as false.
            notifications.mapValues { (_, value) -> (value as? JsonPrimitive)?.content == "true" }
        } catch (_: Throwable) { emptyMap() }
    }

    suspend fun markOfferOrdered(id: String): Boolean {
        return try {
            post("/api/support", buildJsonObject {
                put("action", "offer_ordered")
                put("id", id)
            }.toString())
            true
        } catch (_: Throwable) { false }
    }

    suspend fun saveOrderTemplate(template: TemplateData, name: String): Boolean {
        return try {
            post("/api/order-templates", buildJsonObject {
                // The template's id and items are sent unchanged; only the name comes from the
                // argument.
                put("id", template.id)
                put("name", name)
                putJsonArray("items") {
                    for (item in template.items) addJsonObject {
                        put("key", item.key)
                        put("name", item.name)
                        put("spec", item.spec)
                        put("qty", item.qty)
                        put("price", item.price)
                    }
                }
            }.toString())
            true
        } catch (_: Throwable) { false }
    }

    suspend fun markTemplateUsed(id: String): Boolean {
        return try {
            post("/api/order-templates", buildJsonObject {
                put("action", "used")
                put("id", id)
            }.toString())
            true
        } catch (_: Throwable) { false }
    }

    // Polls up to ten times, two seconds apart, until the payment settles.
    suspend fun pollJobStatus(paymentId: String): String {
        val attempts = 10
        for (attempt in 0 until attempts) {
            val status = paymentStatus(paymentId)
            if (status == "succeeded" || status == "canceled") return status
            // The wait is skipped after the last attempt, so the worst case is nine two-second
            // waits plus the requests. The 9 must stay at attempts minus one if attempts changes.
            if (attempt < 9) delay(2000L)
        }
        // Any status other than succeeded or canceled keeps the loop going; after the last attempt
        // the caller gets "pending".
        return "pending"
    }

    suspend fun updateAddresses(addresses: List<Address>, selectedId: String?) {
        val token = authToken
        // Like updateCart, it does nothing without a session, and a failure is dropped silently.
        if (token == null || token.isBlank()) return
        val body = buildJsonObject {
            put("mode", "addresses_update")
            putJsonArray("addresses") {
                for (address in addresses) add(json.encodeToJsonElement(Address.serializer(), address))
            }
            // A null selectedId goes out as a JSON null.
            put("selected_id", selectedId)
        }
        try {
            post("/api/web-cabinet", body.toString())
        } catch (_: Throwable) {}
    }

    /**
     * Sends the same key-to-boolean shape that getNotificationSettings reads back from the
     * overview's profile.
     */
    suspend fun updateNotifications(settings: Map<String, Boolean>): Boolean {
        return try {
            post("/api/web-cabinet", buildJsonObject {
                put("mode", "notifications_update")
                putJsonObject("notifications") {
                    for ((key, value) in settings) put(key, value)
                }
            }.toString())
            true
        } catch (_: Throwable) { false }
    }

    suspend fun getAddressSuggestions(query: String) =
        if (query.trim().length < 3) emptyList()
        else {
            val path = "/api/address-suggestions?q=" + URLEncoder.encode(query.trim(), "UTF-8")
            try {
                val raw = get(path)
                json.decodeFromString(AddressSuggestions.serializer(), raw).suggestions
            } catch (_: Throwable) { emptyList() }
        }

    /**
     * Runs ApiClient.loadPair on the IO dispatcher and keeps only the first value of the pair.
     */
    suspend fun loadPrimary() = withContext(Dispatchers.IO) { ApiClient.loadPair() }.first

    suspend fun getAndroidVersion(): JsonObject {
        // Has no try: network and parse errors reach the caller, while a non-object answer gives
        // an empty object.
        val raw = get("/api/android-version")
        return json.parseToJsonElement(raw) as? JsonObject ?: JsonObject(emptyMap())
    }

    suspend fun setBusinessDecision(id: String, approve: Boolean): Boolean {
        return try {
            post("/api/admin", buildJsonObject {
                put("action", "business_decision")
                put("id", id)
                // The Boolean is sent as the text "approve" or "reject".
                put("decision", if (approve) "approve" else "reject")
            }.toString())
            true
        } catch (_: Throwable) { false }
    }

    // An error response that carries a body is still parsed; other failures are rethrown.
    suspend fun requestJsonObject(fields: Map<String, String>): JsonObject {
        val raw = try {
            withContext(Dispatchers.IO) {
                // Every value is sent as a JSON string, with authorization, always to the
                // web-cabinet endpoint.
                ApiClient.post("/api/web-cabinet", JsonObject(fields.mapValues { JsonPrimitive(it.value) }).toString(), true)
            }
        } catch (e: Throwable) {
            (e as? ApiException)?.body ?: throw e
        }
        return json.parseToJsonElement(raw) as? JsonObject ?: JsonObject(emptyMap())
    }

    suspend fun sendStaffChat(body: String, orderCode: String): Boolean {
        return try {
            post("/api/staff-chat", buildJsonObject {
                put("body", body)
                put("order_code", orderCode)
            }.toString())
            true
        } catch (_: Throwable) { false }
    }

    suspend fun getCart(): List<CartLine> {
        return try {
            val profile = refreshOverview()["profile"] as? JsonObject
            // Reading the cart refreshes the overview too, and a profile with no cart array gives
            // an empty list.
            val cart = profile?.get("cart") as? JsonArray ?: return emptyList()
            cart.filterIsInstance<JsonObject>().mapNotNull { item ->
                val value = { key: String -> item.string(key) }
                val name = value("name")
                // Rows without a name are skipped.
                if (name.isBlank()) return@mapNotNull null
                val qty = value("qty").toIntOrNull() ?: 1
                val spec = value("spec")
                val category = value("category")
                val price = value("price").toDoubleOrNull() ?: 0.0
                val unit = value("unit").ifBlank { "шт" }
                val img = value("img").takeIf { !it.isBlank() }
                val product = Product(name, spec, category, price, unit, img)
                // A quantity of 0 or below becomes 1, and a missing unit becomes "шт". For example
                // {"name":"X","qty":"0"} gives one item of X at price 0.0.
                CartLine(qty.coerceAtLeast(1), product)
            }
        } catch (_: Throwable) { emptyList() }
    }

    suspend fun refreshOverview(): JsonObject {
        val raw = get("/api/web-cabinet")
        // A non-object answer becomes an empty object, and errors from get reach the caller.
        val overview = json.parseToJsonElement(raw) as? JsonObject ?: JsonObject(emptyMap())
        // An empty overview never replaces the cached one, so an empty answer leaves the last good
        // copy in place.
        if (overview.isNotEmpty()) {
            OverviewCache.overview = overview
            try {
                // A null context skips the save, and a failed write is ignored; the in-memory copy
                // has already changed by then.
                OverviewCache.preferences()?.edit()?.putString("overview", overview.toString())?.apply()
            } catch (_: Throwable) {}
        }
        return overview
    }

    suspend fun getStaffChallenge(): String {
        return try {
            val raw = post("/api/staff-key", "{\"mode\":\"challenge\"}")
            (json.parseToJsonElement(raw).jsonObject["challenge"] as? JsonPrimitive)?.content ?: ""
        } catch (_: Throwable) { "" }
    }

    suspend fun getStaffKeyState(): Int? {
        return try {
            val raw = post("/api/staff-key", "{\"mode\":\"state\"}")
            val state = json.parseToJsonElement(raw).jsonObject
            // Null stands for both "unsupported" and any failure; a missing or non-numeric key
            // count gives 0.
            if ((state["unsupported"] as? JsonPrimitive)?.content == "true") return null
            (state["keys"] as? JsonPrimitive)?.content?.toIntOrNull() ?: 0
        } catch (_: Throwable) { null }
    }

    suspend fun registerStaffKey(publicKey: String, label: String): Boolean {
        return try {
            post("/api/staff-key", buildJsonObject {
                put("mode", "register")
                put("public_key", publicKey)
                put("label", label)
            }.toString())
            true
        } catch (_: Throwable) { false }
    }

    suspend fun verifyStaffKey(challenge: String, signature: String): Boolean {
        return try {
            post("/api/staff-key", buildJsonObject {
                put("mode", "verify")
                put("challenge", challenge)
                put("signature", signature)
            }.toString())
            // True only means the server accepted the post without an error status.
            true
        } catch (_: Throwable) { false }
    }

    suspend fun closeSupport(id: String): Boolean {
        return try {
            post("/api/admin", buildJsonObject {
                put("action", "support_close")
                put("id", id)
            }.toString())
            true
        } catch (_: Throwable) { false }
    }

    suspend fun replySupport(id: String, message: String): Boolean {
        return try {
            post("/api/admin", buildJsonObject {
                put("action", "support_reply")
                put("id", id)
                put("message", message)
            }.toString())
            true
        } catch (_: Throwable) { false }
    }

    suspend fun checkPromo(code: String, email: String, lines: ArrayList<CartLine>): PromoCheck {
        val body = buildJsonObject {
            put("code", code)
            put("email", email)
            var total = 0.0
            // The total uses currentPrice times quantity; for example 100×2 and 50×1 send 250.0.
            for (line in lines) total += line.product.currentPrice * line.qty
            put("total", total)
            putJsonArray("items") {
                for (line in lines) addJsonObject {
                    put("key", line.product.title)
                    // Only the key and the quantity of each line are sent; the server works from
                    // the product key.
                    put("qty", line.qty)
                }
            }
        }
        val response = try {
            json.parseToJsonElement(post("/api/promo", body.toString())) as? JsonObject
        } catch (e: Throwable) {
            (e as? ApiException)?.body?.let { json.parseToJsonElement(it) as? JsonObject }
        }
        if (response == null) return PromoCheck(false, 0.0, "Не удалось проверить код")
        val ok = response.string("ok") == "true"
        val discount = response.string("discount").toDoubleOrNull() ?: 0.0
        // Both ok and a positive discount are required; ok with a zero discount falls through to
        // the message mapping.
        if (ok && discount > 0.0) return PromoCheck(true, discount, "")
        // Known error codes map to fixed messages; any other code gives the generic refusal.
        val message = when (response.string("error")) {
            "promo_expired" -> "Срок действия кода истёк"
            "promo_min_total" -> "Код действует от большей суммы"
            "promo_not_found" -> "Такого кода нет"
            "promo_used" -> "Этот код уже использован"
            else -> "Код не подошёл к этому заказу"
        }
        return PromoCheck(false, 0.0, message)
    }

    /**
     * Has no try: a failed post reaches the caller, unlike the other support calls.
     */
    suspend fun sendSupportMessage(message: String, attachment: Attachment?, offer: JsonObject? = null) {
        val body = buildJsonObject {
            put("message", message)
            if (attachment != null) {
                putJsonObject("attachment") {
                    put("name", attachment.name)
                    // Only the attachment's name and data go into the body.
                    put("data", attachment.data)
                }
            }
            // The manager's offer the message asks about.
            if (offer != null) put("offer_id", AppUtils.jsonString(offer, "id"))
        }
        post("/api/support", body.toString())
    }

    suspend fun socialLogin(code: String, codeVerifier: String): String? {
        return try {
            val raw = post("/api/social-login", buildJsonObject {
                put("code", code)
                put("code_verifier", codeVerifier)
            }.toString())
            val token = (json.parseToJsonElement(raw).jsonObject["token"] as? JsonPrimitive)?.content
            // A JSON null token has the content "null", so it is rejected along with a missing or
            // blank token.
            if (token != null && !token.isBlank() && token != "null") token else null
        } catch (_: Throwable) { null }
    }

    suspend fun getFavorites() = try {
        // Uses plain get, so offline this gives an empty list.
        val raw = get("/api/favorites")
        json.decodeFromString(FavoritesAnswer.serializer(), raw).items
    } catch (_: Throwable) { emptyList() }
}

/** The staff unlock's outcomes; DeviceLoginFlow reads them by ordinal. */
enum class UnlockResult { Verified, CodeSent, WrongCode, CodeExpired, CodeBurned, MailFailed, Failed }

/** A promo code's check: whether it applies, the discount, and why not. */
class PromoCheck(val ok: Boolean, val discount: Double, val problem: String)

/** A file for the support chat: its name, MIME type and data URL. */
class Attachment(val name: String, val type: String, val data: String)

/** The last good web-cabinet overview, in memory and in the app's preferences. */
object OverviewCache {
    /** Compose state: the screens that show the cabinet follow each reload. */
    var overview: JsonObject? by mutableStateOf(null)

    /**
     * Null when AppUtils.appContext is unset; refreshOverview calls it with ?. so the save is
     * skipped in that case.
     */
    fun preferences(): SharedPreferences? = AppUtils.appContext?.getSharedPreferences("dorletro", Context.MODE_PRIVATE)
}
