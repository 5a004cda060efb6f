/*
 * Stand-in for the shop server's database: the records ShopServer keeps in memory and the small
 * seed it starts with (a catalogue of geosynthetics and covers, promotions, pickup points,
 * documents and three accounts: a customer, the owner and a manager).
 */
package stubs

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import java.time.Instant

internal class Account(
    val id: String,
    var email: String,
    var password: String?,
    var name: String,
    var surname: String,
    var phone: String,
    var accountType: String = "person",
    var company: String = "",
    val role: String = "",
    var permissions: List<String> = emptyList(),
) {
    var address = ""
    var social = ""
    var cart = JsonArray(emptyList())
    var addresses = JsonArray(emptyList())
    var selectedAddressId: String? = null
    val notifications = linkedMapOf(
        "push_orders" to true, "push_support" to true, "push_price" to true, "push_marketing" to true,
        "email_done" to true, "email_orders" to false, "email_support" to false, "email_marketing" to false,
    )
    val favorites = linkedMapOf<String, JsonObject>()
    val pushTokens = mutableSetOf<String>()
    val staffKeys = mutableListOf<String>()
    var challenge: Pair<String, Instant>? = null
    val fullName get() = listOf(name, surname).filter { it.isNotBlank() }.joinToString(" ")
}

/** A token's session; staff sessions are unlocked by the mailed code or a device signature. */
internal class Session(val account: Account, var unlocked: Boolean = false)

internal class Item(
    val name: String,
    val spec: String,
    val category: String,
    var price: Double,
    val unit: String,
    var stock: Int,
    val img: String,
    val group: String = "",
    val hit: Boolean = false,
    val oldPrice: Double? = null,
    val color: String = "",
    val specs: List<Pair<String, String>> = emptyList(),
    val weightKg: Double? = null,
    val lengthM: Double? = null,
    val ozon: String = "",
    val description: String = "",
) {
    val title get() = if (spec.isBlank()) name else "$name · $spec"

    /** The product as the catalogue sends it; the list form leaves out the card-only fields. */
    fun toJson(list: Boolean) = buildJsonObject {
        put("name", name)
        put("spec", spec)
        put("category", category)
        put("price", price)
        put("unit", unit)
        put("img", img)
        put("stock", stock)
        put("hit", hit)
        oldPrice?.let { put("old_price", it) }
        put("color", color)
        put("variant_group", group)
        weightKg?.let { put("weight_kg", it) }
        lengthM?.let { put("package_length_m", it) }
        if (ozon.isNotBlank()) {
            put("ozon_offer_id", ozon)
            put("ozon_sku", ozon.filter { it.isDigit() })
        }
        if (!list) {
            put("description", description)
            putJsonArray("specs") { for ((k, v) in specs) addJsonArray { add(JsonPrimitive(k)); add(JsonPrimitive(v)) } }
            putJsonArray("images") { add(JsonPrimitive(img)) }
        }
    }
}

/** A line of an order; an offer line is priced by the manager and takes no stock. */
internal class OrderLine(val item: Item, val qty: Int, val price: Double, val offer: Boolean = false)

internal class Order(
    val id: String,
    val number: Int,
    val code: String,
    val account: Account,
    val lines: List<OrderLine>,
    var total: Double,
    val discount: Double,
    val delivery: String,
    val deliveryKind: String,
    val address: String,
    val payment: String,
    val name: String,
    val phone: String,
    val email: String,
    val comment: String,
    val promoCode: String,
    val idempotencyKey: String,
    val createdAt: String,
    var status: String,
) {
    var updatedAt = createdAt
    var paidTotal = 0.0
    var deliveryCost = 0.0
    var trackingUrl = ""
    var deliveryInvoicedAt = ""
    var managerComment = ""
    var printedAt = ""
}

internal class Payment(val id: String, val order: Order, val amount: Double, var status: String = "pending")

internal class Notice(val id: String, val account: Account, val type: String, val title: String, val body: String, val createdAt: String) {
    var readAt = ""
}

internal class Template(val id: String, val account: Account, var name: String, var items: JsonArray) {
    var usedCount = 0
}

internal class Review(
    val id: String,
    val account: Account,
    val productName: String,
    val rating: Int,
    val text: String,
    val category: String,
    val orderCode: String,
    val createdAt: String,
)

internal class Code(val kind: String, val email: String, val code: String, val expires: Instant, val session: Session?, val data: JsonObject) {
    var attempts = 0
}

internal class Conversation(val id: String, val account: Account) {
    var status = "open"
    var updatedAt = ""
    var manager: Account? = null
    val messages = mutableListOf<JsonObject>()
}

/** A customer's request for an item without stock; a manager answers it with an offer. */
internal class Lead(val id: String, val account: Account, val item: Item, val qty: Int, val createdAt: String) {
    var status = "requested"
    var price = item.price
    var leadTime = ""
    var managerComment = ""
    var orderCode = ""
    val allowanceToken = "allow-$id"
}

internal class BusinessRequest(val id: String, val fields: JsonObject, val password: String, val createdAt: String) {
    var status = "unverified"
    var managerEmail = ""
}

internal class FaqDraft(val id: String, var question: String, var answer: String, var keywords: String) {
    var status = "draft"
}

internal class PromoCode(
    val code: String,
    val title: String,
    val description: String,
    val type: String,
    val value: Double,
    val expiresAt: String?,
    val category: String?,
    val minTotal: Double = 0.0,
)

internal val orderTypes = listOf("created", "status", "invoice")

internal fun statusLabel(status: String) = when (status) {
    "awaiting_payment" -> "ждёт оплаты"
    "new" -> "принят"
    "paid" -> "оплачен"
    "assembling" -> "собирается"
    "ready_pickup" -> "готов к выдаче"
    "delivering" -> "передан в доставку"
    "completed" -> "выполнен"
    "cancelled" -> "отменён"
    else -> status
}

internal fun seedCatalog() = mutableListOf(
    Item("Геотекстиль Дорнит", "2 x 50 м · 200 г/м²", "Геотекстиль", 4900.0, "рулон", 40, "img/dornit-200.jpg", "Дорнит", hit = true,
        color = "белый", specs = listOf("Плотность" to "200 г/м²", "Ширина рулона" to "2 м", "Длина в рулоне" to "50 м", "Материал" to "полипропилен", "Вес рулона" to "21 кг"),
        weightKg = 21.0, lengthM = 2.0, ozon = "DRN-200-1001", description = "Иглопробивной нетканый материал для <b>разделения слоёв</b> дорожного пирога."),
    Item("Геотекстиль Дорнит", "2 x 50 м · 300 г/м²", "Геотекстиль", 6900.0, "рулон", 25, "img/dornit-300.jpg", "Дорнит", oldPrice = 7500.0,
        color = "белый", specs = listOf("Плотность" to "300 г/м²", "Ширина рулона" to "2 м", "Длина в рулоне" to "50 м", "Материал" to "полипропилен", "Вес рулона" to "31 кг"),
        weightKg = 31.0, lengthM = 2.0, description = "Плотный геотекстиль для дренажа и парковок."),
    Item("Геотекстиль Дорнит", "4 x 50 м · 150 г/м²", "Геотекстиль", 7200.0, "рулон", 0, "img/dornit-150.jpg", "Дорнит",
        color = "белый", specs = listOf("Плотность" to "150 г/м²", "Ширина рулона" to "4 м", "Длина в рулоне" to "50 м", "Материал" to "полипропилен"),
        weightKg = 31.0, lengthM = 4.0, description = "Широкий рулон для больших площадей."),
    Item("Геосетка дорожная", "5 x 50 м · 50 кН/м", "Геосетка", 18500.0, "рулон", 12, "img/geogrid-50.jpg", hit = true,
        color = "чёрный", specs = listOf("Размер ячейки" to "40x40 мм", "Ширина рулона" to "5 м", "Длина в рулоне" to "50 м", "Материал" to "стекловолокно", "Тип" to "двухосная"),
        weightKg = 45.0, lengthM = 5.0, description = "Армирует асфальтобетон и основание."),
    Item("Георешетка объёмная ОГР", "высота 100 мм", "Георешетка", 890.0, "модуль", 120, "img/ogr-100.jpg", "ОГР",
        color = "зелёный", specs = listOf("Высота ребра" to "100 мм", "Размер ячейки" to "210x210 мм", "Толщина" to "1,2 мм", "Материал" to "ПНД"),
        weightKg = 6.5, lengthM = 1.2, description = "Укрепление откосов и газонов."),
    Item("Георешетка объёмная ОГР", "высота 150 мм", "Георешетка", 1190.0, "модуль", 60, "img/ogr-150.jpg", "ОГР",
        color = "зелёный", specs = listOf("Высота ребра" to "150 мм", "Размер ячейки" to "210x210 мм", "Толщина" to "1,2 мм", "Материал" to "ПНД"),
        weightKg = 9.0, lengthM = 1.2, description = "Для парковок и подъездных путей."),
    Item("Геомембрана HDPE", "6 x 50 м · 1 мм", "Геомембрана", 52000.0, "рулон", 5, "img/hdpe-1.jpg", "HDPE",
        color = "чёрный", specs = listOf("Толщина" to "1 мм", "Ширина рулона" to "6 м", "Длина в рулоне" to "50 м", "Материал" to "полиэтилен высокой плотности"),
        weightKg = 290.0, lengthM = 6.0, description = "Гидроизоляция прудов и полигонов."),
    Item("Геомембрана HDPE", "6 x 50 м · 1,5 мм", "Геомембрана", 74000.0, "рулон", 3, "img/hdpe-15.jpg", "HDPE",
        color = "чёрный", specs = listOf("Толщина" to "1,5 мм", "Ширина рулона" to "6 м", "Длина в рулоне" to "50 м", "Материал" to "полиэтилен высокой плотности"),
        weightKg = 430.0, lengthM = 6.0, description = "Для нагруженных оснований."),
    Item("Тент строительный", "3 x 5 м · 120 г/м²", "Тенты", 690.0, "шт", 200, "img/tent-3x5.jpg", "Тент 120",
        color = "синий", specs = listOf("Цвет" to "синий", "Плотность" to "120 г/м²", "Материал" to "тарпаулин"),
        weightKg = 1.8, lengthM = 0.4, ozon = "TNT-35-2002", description = "Укрытие стройматериалов, люверсы через 1 м."),
    Item("Тент строительный", "6 x 8 м · 120 г/м²", "Тенты", 1990.0, "шт", 80, "img/tent-6x8.jpg", "Тент 120",
        color = "синий", specs = listOf("Цвет" to "синий", "Плотность" to "120 г/м²", "Материал" to "тарпаулин"),
        weightKg = 5.8, lengthM = 0.5, ozon = "TNT-68-2003", description = "Большой тент для кровли и техники."),
    Item("Пленка полиэтиленовая", "3 x 100 м · 150 мкм", "Пленка", 3900.0, "рулон", 30, "img/film-150.jpg",
        color = "прозрачный", specs = listOf("Толщина" to "150 мкм", "Ширина рулона" to "3 м", "Длина в рулоне" to "100 м", "Материал" to "ПВД"),
        weightKg = 42.0, lengthM = 1.5, description = "Первичный полиэтилен, рукав."),
    Item("Фасадная сетка", "2 x 50 м · 80 г/м²", "Фасадная сетка", 5400.0, "рулон", 18, "img/facade-80.jpg",
        color = "зелёный", specs = listOf("Цвет" to "зелёный", "Плотность" to "80 г/м²", "Ширина рулона" to "2 м", "Длина в рулоне" to "50 м"),
        weightKg = 8.0, lengthM = 2.0, description = "Защита лесов и фасадов от мусора."),
)

internal val categoryMedia = mapOf(
    "Геотекстиль" to ("img/cat-geotextile.jpg" to "Нетканые полотна для разделения, фильтрации и дренажа"),
    "Геосетка" to ("img/cat-geogrid.jpg" to "Армирование асфальта и оснований"),
    "Георешетка" to ("img/cat-cells.jpg" to "Объёмные решётки для откосов и парковок"),
    "Геомембрана" to ("img/cat-membrane.jpg" to "Гидроизоляция водоёмов и полигонов"),
    "Тенты" to ("img/cat-tents.jpg" to "Укрытия из тарпаулина"),
)

internal fun seedPromos() = mutableListOf(
    PromoCode("GEO10", "−10% на геотекстиль", "Скидка на весь геотекстиль до конца сезона", "percent", 10.0, "2099-12-31T23:59:59Z", "Геотекстиль"),
    PromoCode("START500", "500 ₽ на первый заказ", "Один раз на почту, заказ от 5 000 ₽", "fixed", 500.0, null, null, minTotal = 5000.0),
    PromoCode("WINTER", "Зимняя распродажа", "Закончилась", "percent", 15.0, "2020-03-01T00:00:00Z", null),
)

internal val loyaltyTiers = listOf(0.0 to (0.0 to "Старт"), 50_000.0 to (3.0 to "Партнёр"), 150_000.0 to (5.0 to "Профи"), 300_000.0 to (7.0 to "Опт"))

internal val pickupPoints = listOf(
    listOf("ozon-1001", "Ozon на Профсоюзной", "Москва, ул. Профсоюзная, 56", "Ежедневно 9:00–21:00", "55.6707", "37.5527"),
    listOf("ozon-1002", "Ozon у м. Бауманская", "Москва, ул. Бауманская, 33/2", "Ежедневно 10:00–22:00", "55.7724", "37.6786"),
    listOf("ozon-1003", "Ozon в Химках", "Химки, Ленинградское ш., 16", "Пн–Сб 10:00–20:00", "55.8897", "37.4447"),
    listOf("ozon-1004", "Ozon в Подольске", "Подольск, ул. Кирова, 7", "Ежедневно 9:00–20:00", "55.4312", "37.5455"),
)

internal val streets = listOf(
    listOf("г Москва, ул Профсоюзная, д 56", "55.6707", "37.5527", "Москва", "ул Профсоюзная", "56"),
    listOf("г Москва, ул Бауманская, д 33/2", "55.7724", "37.6786", "Москва", "ул Бауманская", "33/2"),
    listOf("г Москва, Ленинский пр-кт, д 30", "55.7080", "37.5860", "Москва", "Ленинский пр-кт", "30"),
    listOf("г Москва, ул Тверская, д 7", "55.7580", "37.6130", "Москва", "ул Тверская", "7"),
    listOf("Московская обл, г Химки, Ленинградское шоссе, д 16", "55.8897", "37.4447", "Химки", "Ленинградское шоссе", "16"),
)

internal val documents = mapOf(
    "/privacy.html" to "<h1>Политика конфиденциальности</h1><p>Мы храним имя, телефон и почту, чтобы оформить и доставить заказ.</p>",
    "/terms.html" to "<h1>Условия продажи</h1><p>Цены указаны с НДС. Оплата онлайн, по счёту или при получении.</p>",
    "/documents.html" to "<h1>Документы</h1><p>Сертификаты соответствия и паспорта качества выдаём с заказом.</p>",
)

internal fun seedRelease() = buildJsonObject {
    put("versionCode", 1)
    put("versionName", "1.0")
    put("url", "")
    put("apk_available", false)
    put("notes", "")
}

internal fun ShopServer.seedAccounts() {
    val customer = Account(id(), "ivan@example.ru", "market123", "Иван", "Петров", "+7 900 000-00-01")
    accounts.add(customer)
    accounts.add(Account(id(), "owner@example.ru", "owner123", "Ольга", "Соколова", "+7 900 000-00-02", role = "owner"))
    accounts.add(Account(id(), "anna@example.ru", "manager123", "Анна", "Смирнова", "+7 900 000-00-03", role = "manager",
        permissions = listOf("warehouse", "orders", "support", "requests", "business")))
    notify(customer, "marketing", "Скидка на геотекстиль", "−10% на весь геотекстиль до конца сезона")
}
