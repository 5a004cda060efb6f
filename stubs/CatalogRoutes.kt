/*
 * Stand-in for the shop server's public part: the catalogue (/api/catalog), delivery zones, the
 * express quote and Ozon pickup points (/api/delivery), address suggestions, the published app
 * release, crash reports, the HTML documents and the product images (JPEG only: the .avif
 * variants answer 404, as for images without an AVIF copy).
 */
package stubs

import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/** Warehouse the express quote and the pickup-point distances are measured from. */
private const val WAREHOUSE_LAT = 55.7558
private const val WAREHOUSE_LON = 37.6173

/** Express courier: base fare and rate per km by vehicle, and the load each takes. */
private val expressTariffs = mapOf(
    "car" to Triple(700.0, 30.0, 200), "pickup" to Triple(1100.0, 38.0, 300), "kabluk" to Triple(1500.0, 42.0, 600),
    "porter" to Triple(2200.0, 50.0, 1000), "gazelle" to Triple(2900.0, 58.0, 1500),
)

internal fun ShopServer.catalog(call: Call): Reply {
    if (call.method != "GET") methodNotAllowed()
    val group = call.q("group").lowercase()
    val words = call.q("q").lowercase().split(" ").filter { it.isNotBlank() }
    val category = call.q("category")
    var found = items.filter { item ->
        (group.isEmpty() || "${item.category}|${item.group}".lowercase() == group || item.group.lowercase() == group) &&
            (category.isEmpty() || item.category == category) &&
            words.all { "${item.title} ${item.category}".lowercase().contains(it) }
    }
    found = when (call.q("sort")) {
        "cheap" -> found.sortedBy { it.price }
        "expensive" -> found.sortedByDescending { it.price }
        else -> found
    }
    val limit = (call.q("limit").toIntOrNull() ?: 24).coerceIn(1, 200)
    val page = (call.q("page").toIntOrNull() ?: 1).coerceAtLeast(1)
    val list = call.q("fields") == "list"
    return json(buildJsonObject {
        putJsonArray("items") { for (item in found.drop((page - 1) * limit).take(limit)) add(item.toJson(list)) }
        put("total", found.size)
        put("page", page)
        putJsonArray("categories") { for (name in items.map { it.category }.distinct()) add(name) }
        putJsonObject("categoryMedia") {
            for ((name, media) in categoryMedia) putJsonObject(name) {
                put("img", media.first)
                put("description", media.second)
            }
        }
        putJsonArray("hits") { for (item in items.filter { it.hit }) add(item.toJson(true)) }
        put("preorder_enabled", true)
    })
}

internal fun ShopServer.delivery(call: Call): Reply {
    if (call.method != "GET") methodNotAllowed()
    if (call.q("express") == "1") {
        val lat = call.q("lat").toDoubleOrNull() ?: throw HttpError(400, "no_coordinates")
        val lon = call.q("lon").toDoubleOrNull() ?: throw HttpError(400, "no_coordinates")
        val tariff = expressTariffs[call.q("vehicle")] ?: expressTariffs.getValue("car")
        val weight = call.q("weight").toIntOrNull() ?: 1
        if (weight > tariff.third) throw HttpError(422, "too_heavy")
        val km = distanceKm(lat, lon, WAREHOUSE_LAT, WAREHOUSE_LON)
        return json(buildJsonObject {
            put("cost", (tariff.first + tariff.second * km).roundToInt())
            put("km", km.roundToInt())
        })
    }
    if (call.q("points") == "1") {
        val lat = call.q("lat").toDoubleOrNull() ?: WAREHOUSE_LAT
        val lon = call.q("lon").toDoubleOrNull() ?: WAREHOUSE_LON
        return json(buildJsonObject {
            putJsonArray("points") {
                for (p in pickupPoints.sortedBy { distanceKm(lat, lon, it[4].toDouble(), it[5].toDouble()) }) addJsonObject {
                    put("id", p[0])
                    put("title", p[1])
                    put("address", p[2])
                    put("schedule", p[3])
                    put("storage_days", 7)
                    put("km", Math.round(distanceKm(lat, lon, p[4].toDouble(), p[5].toDouble()) * 10) / 10.0)
                }
            }
        })
    }
    return json(buildJsonObject {
        putJsonArray("options") {
            addJsonObject { put("id", "own"); put("title", "Доставка по зонам"); put("note", "Стоимость рассчитает менеджер") }
            addJsonObject { put("id", "express"); put("title", "Экспресс-курьер"); put("note", "Сегодня, по Москве и области") }
            addJsonObject { put("id", "pvz"); put("title", "Пункт выдачи Ozon"); put("note", "Хранение 7 дней") }
        }
    })
}

internal fun ShopServer.addressSuggestions(call: Call): Reply {
    val words = call.q("q").lowercase().replace(",", " ").split(" ").filter { it.isNotBlank() }
    return json(buildJsonObject {
        putJsonArray("suggestions") {
            for (s in streets.filter { s -> words.isNotEmpty() && words.all { s[0].lowercase().contains(it) } }) addJsonObject {
                put("value", s[0])
                put("lat", s[1].toDouble())
                put("lon", s[2].toDouble())
                put("city", s[3])
                put("street", s[4])
                put("house", s[5])
            }
        }
    })
}

internal fun ShopServer.androidVersion(call: Call): Reply = json(release)

internal fun ShopServer.appCrash(call: Call): Reply {
    if (call.method != "POST") methodNotAllowed()
    val report = buildJsonObject {
        put("id", id())
        for (key in listOf("message", "stack", "device", "android", "version")) put(key, call.s(key))
        put("created_at", stamp())
    }
    crashes.add(report)
    return json(buildJsonObject { put("ok", true) })
}

internal fun ShopServer.document(path: String): Reply? =
    documents[path]?.let { Reply(200, "text/html; charset=utf-8", "<!doctype html><html><body>$it</body></html>".toByteArray()) }

/** A small JPEG for each product and category picture; the file name picks the colour. */
internal fun ShopServer.image(path: String): Reply? {
    val name = path.trimStart('/')
    if (!name.endsWith(".jpg")) return null
    val known = items.any { it.img == name } || categoryMedia.values.any { it.first == name }
    if (!known) return null
    val picture = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
    val g = picture.createGraphics()
    g.color = Color(name.hashCode() or 0x404040)
    g.fillRect(0, 0, 64, 64)
    g.dispose()
    val out = ByteArrayOutputStream()
    ImageIO.write(picture, "jpg", out)
    return Reply(200, "image/jpeg", out.toByteArray())
}

internal fun distanceKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLon = Math.toRadians(lon2 - lon1)
    val a = sin(dLat / 2) * sin(dLat / 2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2) * sin(dLon / 2)
    return 12742 * atan2(sqrt(a), sqrt(1 - a))
}

internal fun ShopServer.item(key: String): Item? = items.firstOrNull { it.title == key.trim() }
