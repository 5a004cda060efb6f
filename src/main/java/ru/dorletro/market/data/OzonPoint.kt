/*
 * One Ozon point with its address, schedule, storage days and km distance; storage_days maps to
 * storageDays, and absent fields default to empty or zero.
 */
package ru.dorletro.market.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OzonPoint(
    val id: String = "",
    val title: String = "",
    val address: String = "",
    val schedule: String = "",
    @SerialName("storage_days") val storageDays: Int = 0,
    val km: Double = 0.0,
    val contact: String = "",
)
