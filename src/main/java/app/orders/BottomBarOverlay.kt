package app.orders

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

/**
 * The back swipe over the main screen (MainScreenContent lays it over every screen but the order
 * confirmation and the staff screens): a drag from the left edge that ends more than 72 dp to the
 * right goes back one step; [startOffset] counts as already dragged when a drag starts.
 */
@Composable
fun BottomBarOverlay(startOffset: Float, onBack: () -> Unit) {
    // The distance dragged so far, in pixels. Each drag start resets it to [startOffset], so one
    // gesture's distance never carries into the next.
    val dragged = remember { mutableFloatStateOf(startOffset) }
    // This is 72 dp in pixels at the current density. For example, at density 3 it is 216 px, so a
    // drag must end beyond that to go back.
    val threshold = with(LocalDensity.current) { 72.dp.toPx() }
    // This holds the latest onBack. The pointer block restarts only when startOffset changes, so
    // without this a newer callback would never be called.
    val back = rememberUpdatedState(onBack)
    // A 12 dp strip, as tall as the screen, takes the edge drag. Touches further right never reach
    // this detector.
    Box(
        Modifier.fillMaxHeight().width(12.dp).pointerInput(startOffset) {
            // Each horizontal move adds its amount, so dragging left subtracts. Only the total at
            // the drag's end is checked, not its peak.
            detectHorizontalDragGestures(
                onDragStart = { dragged.floatValue = startOffset },
                onDragEnd = { if (dragged.floatValue > threshold) back.value() },
            ) { _, amount -> dragged.floatValue += amount }
        },
    )
}
