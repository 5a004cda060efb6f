package ru.dorletro.market.data

import kotlinx.serialization.Serializable

/** Картинка и описание категории. */
@Serializable
data class CategoryMedia(
    val img: String? = null,
    val description: String? = null,
) {
    // The picture's path under the names the catalogue's category tiles read.
    val imageUrl: String? get() = img
    val url: String? get() = img
}
