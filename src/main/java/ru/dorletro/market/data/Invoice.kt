/*
 * Describes one serializable invoice record, with snake_case JSON keys mapped through SerialName.
 */
package ru.dorletro.market.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent keys decode as empty strings or zero.
 */
@Serializable
data class Invoice(
    val id: String = "",
    @SerialName("order_code") val orderCode: String = "",
    @SerialName("order_number") val orderNumber: Int = 0,
    val total: Double = 0.0,
    @SerialName("created_at") val createdAt: String = "",
)
