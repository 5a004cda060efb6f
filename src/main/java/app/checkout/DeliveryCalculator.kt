/*
 * Estimates a cart's total weight and longest length, then chooses a delivery tariff. For each
 * line, calculateDelivery uses the stated or attribute weight and length. For roll materials with
 * neither, it derives them from density, size and package text. Weights are multiplied by quantity
 * and summed, and the longest length is the maximum over all lines. A single line of unknown
 * weight marks the whole load as unknown. The patterns and helpers keep no state, and expressQuote
 * and calculateFromCart both delegate unchanged.
 */
package app.checkout

import ru.dorletro.market.data.Product
import kotlin.math.roundToLong
import kotlin.math.sqrt

/**
 * Parses dimensions, makes density-based weight estimates, then picks the first vehicle
 * whose limits fit the cart.
 */
object DeliveryCalculator {
    /**
     * The order matters because calculateDelivery takes the first entry whose limits fit, checking
     * from the top down.
     */
    val TARIFFS = listOf(
        Vehicle("car", 7, "Легковой автомобиль", 200, 1.0),
        Vehicle("pickup", 1, "Пикап", 300, 1.5),
        Vehicle("kabluk", 2, "Каблук", 600, 1.8),
        Vehicle("porter", 3, "Портер", 1000, 2.8),
        Vehicle("gazelle", 4, "Газель", 1500, 3.6),
    )

    /**
     * Takes two numbers, each with an optional dot or comma fraction and an optional м, joined by
     * a Latin x, a × or a Cyrillic х. For example, "2 x 50" gives groups 2 and 50.
     */
    val SIZE_PATTERN = Regex("(\\d+(?:[.,]\\d+)?)\\s*(?:м)?\\s*[x×х]\\s*(\\d+(?:[.,]\\d+)?)\\s*(?:м)?")
    val GRAMS_PER_SQM_PATTERN = Regex("(\\d+(?:[.,]\\d+)?)\\s*(?:г/м2|г/м²)")
    val FABRIC_LENGTH_PATTERN = Regex("(?:дорнит|геотекстиль)\\D{0,12}(\\d{2,3})\\b")
    val WEIGHT_PREFIX_PATTERN = Regex("^вес")
    val PACKAGE_LENGTH_PATTERN = Regex("длина в упаковке|габаритн\\w* длина")
    val PACKING_PATTERN = Regex("фасовк|георешет")
    val TRIPLE_DIMENSIONS_PATTERN = Regex("\\d{2,3}\\s*[x×х]\\s*\\d{2,3}\\s*[x×х]\\s*(\\d{2,3})")
    val MATERIAL_PATTERN = Regex(
        "дорнит|геотекстил|мембран|агротекстил|агроткан|геосетк|георешет",
    )

    /**
     * Commas work as decimal points. Null, unparseable, zero or negative text all give 0.0, so
     * callers test for > 0 rather than for null. For example, "1,5" gives 1.5 and "-3" gives 0.0.
     */
    fun parseDecimal(raw: String?): Double =
        raw
            ?.replace(',', '.')
            ?.trim()
            ?.toDoubleOrNull()
            ?.takeIf { it > 0 } ?: 0.0

    fun parseSize(spec: String): Pair<Double, Double>? {
        val m = SIZE_PATTERN.find(spec) ?: return null
        val a = parseDecimal(m.groupValues[1])
        val b = parseDecimal(m.groupValues[2])
        if (a <= 0 || b <= 0) return null
        return Pair(a, b)
    }

    /**
     * Uses the first spec entry whose name at index 0 matches and parses its value at index 1.
     * When nothing matches or the value is missing, the result is 0.0.
     */
    fun findAttributeValue(product: Product, pattern: Regex): Double {
        val spec = product.specs.firstOrNull { pattern.containsMatchIn(it.getOrNull(0) ?: "") }
        return parseDecimal(spec?.getOrNull(1))
    }

    fun calculateDelivery(items: List<Pair<Product, Int>>): Pair<Cargo, Vehicle?> {
        var roughWeight = 0.0
        var weightKnown = true
        var longest = 0.0

        for ((p, qty) in items) {
            // A positive weightKg wins. Otherwise a spec whose name starts with "вес" supplies the
            // weight, and 0.0 means unknown.
            val w = p.weightKg?.takeIf { it > 0 } ?: findAttributeValue(p, WEIGHT_PREFIX_PATTERN)

            var width = p.packageLengthM
            if (width == null || width <= 0) {
                val w2 = findAttributeValue(p, PACKAGE_LENGTH_PATTERN)
                if (w2 > 0) width = w2
            }

            val attrText = "${p.name} ${p.spec}"
            val sizeLine = parseSize(p.spec)
            val areaM2 = sizeLine?.let { (aa, bb) -> aa * bb } ?: 0.0
            // Density from "г/м2" in name or spec, else the number after the fabric name
            val densityMatch = GRAMS_PER_SQM_PATTERN.find(attrText)
            val densityRoll = if (densityMatch != null) {
                parseDecimal(densityMatch.groupValues[1])
            } else {
                FABRIC_LENGTH_PATTERN.find(p.name)?.let { parseDecimal(it.groupValues[1]) } ?: 0.0
            }

            // Only lines matched here by name or category can get a derived weight or an estimated
            // package width.
            val looksLikeRoll = MATERIAL_PATTERN.containsMatchIn("${p.name} ${p.category}")

            val lineW: Double = when {
                w > 0 -> w
                // For example, 150 г/м2 on a 2 x 50 size gives 150 * 100 / 1000 = 15.0.
                looksLikeRoll && sizeLine != null && densityRoll > 0 -> densityRoll * areaM2 / 1000.0
                else -> 0.0
            }

            val widthM: Double
            if (width != null && width > 0) {
                widthM = width
            } else if (!looksLikeRoll) {
                widthM = 0.0
            } else if (PACKING_PATTERN.containsMatchIn(attrText)) {
                val dim = parseSize(p.spec)
                // Takes the third number of a triple such as 100x100x200 in the name and divides
                // it by 1000, so 200 becomes 0.2.
                val len3 = TRIPLE_DIMENSIONS_PATTERN.find(p.name)
                    ?.groupValues
                    ?.get(1)
                    ?.let { parseDecimal(it) }
                    ?.div(1000.0) ?: 0.0

                // Package volume from its dimensions, else estimated from the weight
                val m3 = if (len3 > 0 && dim != null) {
                    // For example, a spec of 2 x 25 with len3 at 0.2 gives 2 * 25 * 0.2 * 0.018 =
                    // 0.18, and then sqrt(0.18 / 0.2) ≈ 0.95. Without a triple, a lineW of 30
                    // gives 0.3 and then sqrt(0.3 / 0.1) ≈ 1.73.
                    val (aa, bb) = dim
                    aa * bb * len3 * 0.018
                } else {
                    lineW / 100.0
                }
                if (m3 <= 0) {
                    widthM = 0.0
                } else {
                    val lm = if (len3 > 0) len3 else 0.1
                    widthM = sqrt(m3 / lm)
                }
            } else {
                widthM = sizeLine?.first ?: 0.0
            }

            val cargo: Cargo = when {
                w > 0 -> Cargo(w, widthM, true)
                lineW > 0 -> Cargo(lineW, widthM, true)
                else -> Cargo(0.0, widthM, false)
            }

            if (!cargo.known) weightKnown = false
            // A zero or negative quantity counts as one.
            val q = qty.coerceAtLeast(1)
            roughWeight += cargo.weightKg * q
            longest = maxOf(longest, cargo.longestM)
        }

        val total = Cargo(roughWeight, longest, weightKnown)

        // The weight is rounded before the check, so 200.4 passes a limit of 200 but 200.5 does
        // not. When no tariff fits, the vehicle is null. An empty cart yields a zero load that is
        // marked known.
        val vehicle: Vehicle? = TARIFFS.firstOrNull { v ->
            total.weightKg.roundToLong() <= v.maxKg && total.longestM <= v.maxM
        }
        return Pair(total, vehicle)
    }

    /** The express courier's load for these lines and the vehicle that takes it (null: none does). */
    fun expressQuote(items: List<Pair<Product, Int>>): Pair<Cargo, Vehicle?> = calculateDelivery(items)

    /** The load of the cart's lines and the vehicle that takes it, as checkout's express gate asks. */
    fun calculateFromCart(items: List<Pair<Product, Int>>): Pair<Cargo, Vehicle?> = calculateDelivery(items)
}
