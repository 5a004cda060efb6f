/*
 * Wraps a list of Ozon points; a payload without points decodes as an empty list.
 */
package ru.dorletro.market.data

import kotlinx.serialization.Serializable

@Serializable
data class OzonPointList(val points: List<OzonPoint> = emptyList())
