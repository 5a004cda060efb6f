package app.checkout

import androidx.compose.runtime.mutableStateOf
import kotlin.math.max
import ru.dorletro.market.data.Promo

object PriceCalculator {
    public val scope = mutableStateOf(emptyList<Promo>())

    // "fixed" promos subtract an absolute amount, others a percentage of the price
    public fun applyDiscount(price: Double, promo: Promo): Double {
        // Example: price 1000, percent promo of 15 gives 150 off, so 850; a fixed promo of 1200
        // would go negative and is clamped to 0.
        val result = if (promo.discountType == "fixed") promo.discountValue else promo.discountValue * price / 100.0
        return max(0.0, Math.round(price - result).toDouble())
    }
}
