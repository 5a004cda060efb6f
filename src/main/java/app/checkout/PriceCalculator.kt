package app.checkout

import kotlin.math.max
import ru.dorletro.market.data.Promo

object PriceCalculator {
    public val scope = S.b_2.s(emptyList<Comparison2>())

    // "fixed" promos subtract an absolute amount, others a percentage of the price
    public fun applyDiscount(price: Double, promo: Promo): Double {
        // Example: price 1000, percent promo of 15 gives 150 off, so 850; a fixed promo of 1200
        // would go negative and is clamped to 0.
        val result = if (promo.type == "fixed") promo.value else promo.value * price / 100.0
        return max(0.0, Math.round(price - result).toDouble())
    }
}
