/*
 * Pairs an ImageVector with integer configuration flags as a data-class equality key, printed as
 * ImageVectorEntry.
 */
package app.di

import androidx.compose.ui.graphics.vector.ImageVector

internal data class ImageVectorCacheKey(
    val imageVector: ImageVector,
    val configFlags: Int,
) {
    override fun toString(): String =
        "ImageVectorEntry(imageVector=$imageVector, configFlags=$configFlags)"
}
