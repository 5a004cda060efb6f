/*
 * Builds one of two composable modifiers, chosen by the constructor that made the instance: kind 0
 * gives a scrollable modifier driven by a ScrollState, and kind 1 gives a clickable modifier with
 * a label. The shared fields hold different types per kind: source is the ScrollState or the
 * label, and callback is the interaction source or the click handler. Invoke casts them back, so
 * the private constructor keeps those pairs consistent.
 */
package app.ui.gesture

import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

internal class ScrollableModifierFactory private constructor(
    private val kind: Int,
    private val source: Any?,
    private val enabled: Boolean,
    private val callback: Any?,
) : @Composable (Modifier) -> Modifier {

    constructor(source: ScrollState, enabled: Boolean, interactionSource: MutableInteractionSource?) : this(
        kind = 0,
        source = source,
        enabled = enabled,
        callback = interactionSource,
    )

    constructor(enabled: Boolean, tag: String, onClick: () -> Unit) : this(
        kind = 1,
        source = tag,
        enabled = enabled,
        callback = onClick,
    )

    @Composable
    override fun invoke(modifier: Modifier): Modifier {
        return when (kind) {
            0 -> {
                val source = source as ScrollState
                val layoutDirection = LocalLayoutDirection.current
                // Reversal is off only for a horizontal scroll in a right-to-left layout; for
                // example, horizontal left-to-right gives true, and horizontal right-to-left gives
                // false.
                val reverseDirection = source.orientation.value == Orientation.Vertical || layoutDirection != LayoutDirection.Rtl
                val onDelta = remember(source) {
                    { delta: Float -> source.scrollBy(delta) }
                }
                // The ScrollableState below is remembered once, but it reads onDelta through this
                // updated state, so it always calls the latest lambda, which is rebuilt when
                // source changes.
                val endTrigger = rememberUpdatedState(onDelta)
                val scrollableState = remember { ScrollableState { delta -> endTrigger.value(delta) } }
                // Scrolling is enabled only when enabled is true and scrollValue is non-zero, so a
                // zero scrollValue turns it off even when enabled is set.
                val nestedScrollConnection = remember(scrollableState, source) { OverscrollBridge(scrollableState, source) }
                // The modifier is built on a fresh chain; the receiver is not used.
                Modifier.scrollable(
                    state = nestedScrollConnection,
                    orientation = source.orientation.value,
                    enabled = enabled && source.scrollValue.floatValue != 0.0f,
                    reverseDirection = reverseDirection,
                    interactionSource = callback as MutableInteractionSource?,
                )
            }
            else -> {
                val indication = LocalIndication.current
                // When the indication is an IndicationNodeFactory, no interaction source is
                // passed; otherwise one is created and kept across recompositions.
                val interactionSource = if (indication is IndicationNodeFactory) {
                    null
                } else {
                    remember { MutableInteractionSource() }
                }
                // As in the scroll branch, the chain starts from Modifier, not from the receiver.
                Modifier.clickable(
                    interactionSource = interactionSource,
                    indication = indication,
                    enabled = enabled,
                    onClickLabel = source as String,
                    onClick = callback as () -> Unit,
                )
            }
        }
    }
}
