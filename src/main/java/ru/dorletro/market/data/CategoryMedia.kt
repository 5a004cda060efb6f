package ru.dorletro.market.data

import kotlinx.serialization.Serializable

/** Картинка и описание категории. */
@Serializable
data class CategoryMedia(
    val img: String? = null,
    val description: String? = null,
)
