package ru.dorletro.market.data

import app.checkout.PriceCalculator as PromoStore
import java.time.OffsetDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Product(
    val name: String = "",
    val spec: String = "",
    val category: String = "",
    val price: Double = 0.0,
    val unit: String = "шт",
    val img: String? = null,
    val stock: Int? = null,
    val hit: Boolean = false,
    val description: String = "",
    @SerialName("old_price") val oldPrice: Double? = null,
    val specs: List<List<String>> = emptyList(),
    val usage: List<List<String>> = emptyList(),
    val images: List<String> = emptyList(),
    val documents: List<String> = emptyList(),
    val color: String = "",
    @SerialName("variant_group") val variantGroup: String = "",
    val replacement: String = "",
    @SerialName("weight_kg") val weightKg: Double? = null,
    @SerialName("package_length_m") val packageLengthM: Double? = null,
    @SerialName("ozon_offer_id") val ozonOfferId: String = "",
    @SerialName("ozon_sku") val ozonSku: String = "",
    @SerialName("allowance_token") val allowanceToken: String = "",
) {
    fun hasStock(): Boolean = (stock ?: 0) > 0

    val title: String get() = if (spec.isBlank()) name else "$name · $spec"

    // The app keys a product by its title: cart lines, favourites and the catalogue index alike.
    val sku: String get() = title

    // Reviews are kept per product name, shared by all its variants.
    val code: String get() = name

    // What sets a variant apart from the others in its group.
    val variantTitle: String get() = spec

    val imageUrl: String? get() = img

    val image: String? get() = img

    // The catalogue key again, for the places that key a card by its product.
    val id: String get() = title

    // The line under the name on a card: what sets this variant apart.
    val subtitle: String get() = spec

    // Bestsellers carry a badge and an accented card border.
    val badge: String? get() = if (hit) "ХИТ" else null

    val priceUnit: String get() = unit

    val characteristics: List<List<String>> get() = specs

    val stockLeft: Int? get() = stock

    fun getDisplayOldPrice(): Double? {
        // With a promo that lowers the price, the base price is shown struck through; otherwise
        // the stored old price only when it exceeds the base price.
        if (getActivePromo() != null && currentPrice < price) return price
        val old = oldPrice
        return if (old != null && old > price) old else null
    }

    val currentPrice: Double get() = getActivePromo()?.let { PromoStore.applyDiscount(price, it) } ?: price

    val discountPercent: Int? get() {
        val old = getDisplayOldPrice()
        // Measured against the base price, not the promo price: old 1000, price 800 gives 20. A
        // result of 0 becomes null.
        return if (old != null) ((old - price) / old * 100).toInt().takeIf { it > 0 } else null
    }

    val searchKey: String
        get() {
            val g = variantGroup.trim()
            // Empty when there is no variant group, so such products share no key; otherwise
            // "category|group" in lower case.
            return if (g.isEmpty()) "" else "${category.trim()}|$g".lowercase()
        }

    // Description as plain text: line breaks kept, other tags removed, common HTML entities decoded.
    fun getPlainDescription(): String {
        val value = description
        if (value.isBlank()) return value
        var text = Regex("""<br\s*/?>""", RegexOption.IGNORE_CASE).replace(value, "\n")
        text = Regex("""</?[a-zA-Z][^>]*>""").replace(text, "")
        listOf(
            "&nbsp;" to " ",
            "&laquo;" to "«",
            "&raquo;" to "»",
            "&mdash;" to "—",
            "&ndash;" to "–",
            "&quot;" to "\"",
            "&#039;" to "'",
            "&apos;" to "'",
            "&lt;" to "<",
            "&gt;" to ">",
            "&deg;" to "°",
            "&sup2;" to "²",
            "&sup3;" to "³",
            "&times;" to "×",
            "&amp;" to "&",
        ).forEach { (entity, plain) -> text = text.replace(entity, plain) }
        return Regex("""[ \t]{2,}""").replace(text, " ").trim()
    }

    // Among the active, unexpired promos of this product's category, the one giving the lowest price.
    fun getActivePromo(): Promo? {
        // An unparseable expiry counts as not expired, and a blank category never matches, so
        // uncategorised products get no promo.
        return PromoStore.scope.value
            .filter { promo ->
                promo.active &&
                    (promo.expiresAt?.takeIf { it.isNotBlank() }
                        ?.let { runCatching { OffsetDateTime.parse(it).isAfter(OffsetDateTime.now()) }.getOrDefault(true) }
                        ?: true) &&
                    run {
                        val normalize: (String?) -> String = { it.orEmpty().trim().lowercase() }
                        normalize(promo.category) == normalize(category) && normalize(promo.category).isNotEmpty()
                    }
            }
            .minByOrNull { PromoStore.applyDiscount(price, it) }
    }

    fun getDimensions(): List<String> {
        val segment0 = spec.substringBefore("·")
        val numberRegex = Regex("""\d+[.,]?\d*""")
        return numberRegex
            .findAll(segment0)
            .map { it.value }
            .toList()
    }

    fun getDensity(): String {
        // The density written in the spec takes precedence over the "Плотность" row in specs.
        Regex("""(\d+[.,]?\d*)\s*г/м""").find(spec)?.groupValues?.getOrNull(1)?.let { return it }
        specs.firstOrNull { it.size >= 2 && it[0].trim().equals("Плотность", ignoreCase = true) }
            ?.get(1)
            ?.let { Regex("""\d+[.,]?\d*""").find(it)?.value }
            ?.let { return it }
        return ""
    }

    // Area from "width x length" in metres in the first part of the spec.
    val rollArea: Double? get() {
        val segment = spec.substringBefore("·").replace(",", ".")

        // Without an "м" the numbers are not taken as metres, so no area is given.
        if (!segment.contains("м")) return null

        val dims = Regex("""\d+(?:\.\d+)?""")
            .findAll(segment)
            .map { it.value.toDouble() }
            .toList()

        // Exactly two numbers are required; "3 x 50 м" gives 150.0, while a third dimension gives
        // null.
        if (dims.size != 2) return null

        val width  = dims[0]
        val length = dims[1]

        // Width over 10 or length over 1000 is treated as not a roll size and yields null.
        if (width <= 0.0 || width > 10.0) return null
        if (length <= 0.0 || length > 1000.0) return null

        return width * length }

    val pricePerSquareMeter: Double?
        get() = rollArea?.let { price / it }?.takeIf { it.isFinite() && it >= 1.0 }

    val colorLabel: String get() {
        // Width is the first number of the spec's first part, length the second.
        fun w(key: String): String = getDimensions().getOrNull(if (key == "Ширина") 0 else 1) ?: ""
        val cw = w("Ширина"); val cl = w("Длина"); val den = getDensity()
        val ww = if (cw.isNotBlank()) "Ширина $cw м" else ""
        val ll = if (cl.isNotBlank()) "Длина $cl м" else ""
        val dd = if (den.isNotBlank()) "Плотность $den г/кв.м" else ""
        return listOf(
            color.trim().replaceFirstChar { it.uppercase() }, ww, ll, dd,
        ).filter { it.isNotBlank() }.joinToString(" · ")
    }

    // The card's "Применение" list: one line a usage row.
    val applications: List<String> get() = usage.map { it.filter(String::isNotBlank).joinToString(" — ") }.filter { it.isNotBlank() }

    // The value of one of the properties that the variants sheet narrows the group by; "" when unknown.
    fun attr(property: String): String = when (property) {
        "Цвет" -> color.trim()
        "Ширина, м" -> getDimensions().getOrNull(0) ?: ""
        "Длина, м" -> getDimensions().getOrNull(1) ?: ""
        "Плотность, г/м²" -> getDensity()
        else -> ""
    }
}
