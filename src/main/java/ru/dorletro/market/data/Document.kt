/*
 * Serializable title and link pair; absent fields fall back to their defaults when decoded.
 */
package ru.dorletro.market.data

import kotlinx.serialization.Serializable

@Serializable
data class Document(
    val title: String = "",
    val url: String = ""
)
