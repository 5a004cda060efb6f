package ru.dorletro.market.data

import app.checkout.ProductCatalog
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let a promo decode even when the server leaves fields out.
 */
@Serializable
data class Promo(
    val code: String = "",
    val title: String = "",
    val description: String = "",
    @SerialName("discount_type") val discountType: String = "percent",
    @SerialName("discount_value") val discountValue: Double = 0.0,
    @SerialName("expires_at") val expiresAt: String? = null,
    val category: String? = null,
    // A promo the server lists without the flag counts as running.
    val active: Boolean = true,
    @SerialName("auto_apply") val autoApply: Boolean = false
) {
    /**
     * Any type other than "fixed" is shown as a percent; toInt truncates, so 12.9 shows as "−12%".
     */
    val formatDiscount: String get() = if (discountType == "fixed") {
        "−${discountValue.toInt()} ₽"
    } else {
        "−${discountValue.toInt()}%"
    }

    val discount: String get() = formatDiscount

    // The promotions screen's names for the same fields: the code to copy, its line, its end.
    val name: String get() = code
    val promoCode: String get() = code
    val subtitle: String get() = description
    val validUntil: String? get() = expiresAt
    val badgeLabel: String get() = formatDiscount

    // A category's promotion applies by itself and is shown as a card that opens the category; the
    // others are codes to copy.
    val featured: Boolean get() = autoApply

    // A category's promotion is pictured by that category's first product with an image.
    val image: String get() = category?.let { ProductCatalog.findImageUrl(it) }.orEmpty()
}
