/*
 * Turns a ScrollState into a two-item list of its offset value and whether its orientation is
 * vertical, ignoring the first argument.
 */
package app.ui.gesture

import androidx.compose.foundation.gestures.Orientation

internal object ScrollAxisLambda : (Any?, ScrollState) -> List<Any> {
    override fun invoke(
        p1: Any?,
        p2: ScrollState,
    ): List<Any> {
        return listOf(p2.offset.floatValue, p2.orientation.value == Orientation.Vertical)
    }
}
