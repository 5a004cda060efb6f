/*
 * Holds a serializable loyalty response whose properties all have defaults, with mine staying null
 * when absent.
 */
package ru.dorletro.market.data

import kotlinx.serialization.Serializable

@Serializable
data class Loyalty(
    val ok: Boolean = false,
    val tiers: List<LoyaltyTier> = emptyList(),
    val goal: LoyaltyGoal = LoyaltyGoal(),
    val mine: LoyaltyMine? = null,
)
