package ru.dorletro.market.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Мой месяц: сумма за месяц, текущий процент ступени, лучший процент и его название. */
@Serializable
data class LoyaltyMine(
    @SerialName("month_total") val monthTotal: Double = 0.0,
    @SerialName("tier_percent") val tierPercent: Double = 0.0,
    @SerialName("best_percent") val bestPercent: Double = 0.0,
    @SerialName("best_title") val bestTitle: String = "",
)
