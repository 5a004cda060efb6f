package ru.dorletro.market.data

import kotlinx.serialization.Serializable

/** Ступень лестницы: от порога суммы — %. */
@Serializable
data class LoyaltyTier(
    val from: Double = 0.0,
    val percent: Double = 0.0,
    val title: String = "",
) {
    // The month's total from which the tier's percent applies.
    val threshold: Double get() = from
}
