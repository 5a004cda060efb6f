/*
 * Drag callback that consumes each pointer change and adds the drag amount to the shared offset,
 * clamped to 1.4 times extent in either direction. The two handlers are only tested for null here,
 * and when the handler for the offset's direction is missing, the offset snaps to 0.
 */
package app.icons

import androidx.compose.runtime.MutableFloatState as AnimatedFloat
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.core.math.MathUtils.clamp

class OffsetDragHandler(val minBound: (() -> Unit)?, val maxBound: (() -> Unit)?, val extent: Float, val scrollState: AnimatedFloat):
    (PointerInputChange, Float) -> Unit {
    override fun invoke(p1: PointerInputChange, p2: Float) {
        p1.consume()
        val delta = scrollState.floatValue + p2
        // Without a handler for the direction of the offset, it snaps back to 0.
        scrollState.floatValue = (
            if (
                (!(delta > 0f) || minBound != null) &&
                (!(delta < 0f) || maxBound != null)
            ) {
                // For example, with extent 100 and an offset of 130, a drag of 20 gives 150, which
                // is clamped to 140.
                clamp(delta, -extent * 1.4f, extent * 1.4f)
            } else {
                0f
            }
        )
    }
}
