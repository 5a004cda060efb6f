package app.checkout2

import androidx.compose.runtime.MutableState

suspend fun ScrollToLastItem(
    scroller: D.D_2,
    itemsState: MutableState<List<Any?>>,
) {
    if (itemsState.value.isNotEmpty()) {
        // Targets index size - 1; the emptiness check above prevents passing -1.
        D.D_2.f(scroller, itemsState.value.size - 1)
    }
}
