package ru.dorletro.market.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent JSON keys decode to empty strings, zero or no items;
 * printedAt stays null.
 */
@Serializable
data class WarehouseOrder(
    val id: String = "",
    val code: String = "",
    val status: String = "",
    val delivery: String = "",
    @SerialName("delivery_kind") val deliveryKind: String = "",
    val customer: String = "",
    val company: String = "",
    val phone: String = "",
    val address: String = "",
    val comment: String = "",
    val payment: String = "",
    val total: Double = 0.0,
    @SerialName("created_at") val createdAt: String = "",
    @SerialName("printed_at") val printedAt: String? = null,
    val items: List<WarehouseItem> = emptyList(),
)
