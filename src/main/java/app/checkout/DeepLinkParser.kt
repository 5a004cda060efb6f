package app.checkout

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** The link the app was opened with, until the main screen has acted on it. */
object DeepLinkParser {
    @JvmField
    val pendingLink: MutableState<ResultMarker?> = mutableStateOf(null)
}
