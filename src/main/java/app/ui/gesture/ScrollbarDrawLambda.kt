/*
 * Fills the whole draw area with one color in one of two modes set by the constructor. Kind 0
 * draws only while the TextFieldState shows its highlight or preview highlight, and kind 1 always
 * draws with alpha read from a Float state.
 */
package app.ui.gesture

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

internal class ScrollbarDrawLambda private constructor(
    private val kind: Int,
    private val colorValue: Color,
    private val source: Any,
) : (Any?) -> Unit {

    constructor(colorValue: Color, alpha: State<Float>) : this(1, colorValue, alpha)

    constructor(owner: TextFieldState, colorValue: Color) : this(0, colorValue, owner)

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val drawScope = p1 as DrawScope
                val scrollbarState = source as TextFieldState
                if (scrollbarState.showHighlight.value || scrollbarState.showPreviewHighlight.value) {
                    drawScope.drawRect(colorValue)
                }
            }
            else -> {
                val drawScope = p1 as DrawScope
                @Suppress("UNCHECKED_CAST")
                val factor = (source as State<Float>).value.coerceIn(0.0f, 1.0f)
                drawScope.drawRect(colorValue, alpha = factor)
            }
        }
    }
}
