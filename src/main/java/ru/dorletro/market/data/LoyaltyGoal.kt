/*
 * Serializable count-toward-target progress with a percent and reached flag; every field defaults
 * to zero or false.
 */
package ru.dorletro.market.data

import kotlinx.serialization.Serializable

@Serializable
data class LoyaltyGoal(
    val count: Int = 0,
    val target: Int = 0,
    val percent: Double = 0.0,
    val reached: Boolean = false,
)
