/*
 * Holds an optional Ozon pickup point, read from the JSON field "ozon_point".
 */
package ru.dorletro.market.screens

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.dorletro.market.data.OzonPoint

@Serializable
data class OzonPointReply(
    @SerialName("ozon_point")
    val point: OzonPoint? = null,
)
