/*
 * Helpers that work on a window of an array given by offset and length: comparing it with a list,
 * rendering it as a bracketed string and nulling it out. Two Compose modifiers clip drawing
 * through a graphics layer.
 */
package app.orders

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer

fun rangeEqualsList(array: Array<Any?>, offset: Int, length: Int, other: List<*>): Boolean {
    // A size mismatch returns false before any element is read; the elements are then compared
    // with equals, so null matches null.
    if (length != other.size) return false

    for (index in 0 until length) {
        if (array[offset + index] != other[index]) return false
    }
    return true
}

fun Array<out Any?>.rangeToString(offset: Int, length: Int, thisCollection: Collection<*>): String {
    val result = StringBuilder(2 + length * 3)
    result.append('[')
    for (index in 0 until length) {
        if (index > 0) result.append(", ")
        val element = this[offset + index]
        // The identity check stops a collection that holds itself from recursing into its own
        // toString.
        result.append(if (element === thisCollection) "(this Collection)" else element)
    }
    result.append(']')
    return result.toString()
}

fun Modifier.withClip(shape: Shape) = graphicsLayer(shape = shape, clip = true)
/**
 * No shape is passed, so graphicsLayer clips to the rectangular bounds.
 */
fun Modifier.withBoundsClip() = graphicsLayer(clip = true)

fun Array<Any?>.fillNulls(fromIndex: Int, toIndex: Int) {
    for (i in fromIndex until toIndex) {
        this@fillNulls[i] = null
    }
}
