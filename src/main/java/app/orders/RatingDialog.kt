package app.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.checkout2.ReviewFormContent
import app.theme.LocalAppColors

/**
 * The review form for a received product over a dimmed screen, opened with [stars] already chosen
 * and [comment] (if any) in its text. After a successful send [onSent] runs, then [onDismiss].
 */
@Composable
fun RatingDialog(
    productName: String,
    variant: String,
    image: String?,
    comment: String?,
    stars: Int,
    onDismiss: () -> Unit,
    onSent: () -> Unit,
) {
    // These are read only on first composition. Later changes to comment or stars do not reset the
    // form while it stays shown.
    val text = remember { mutableStateOf(comment.orEmpty()) }
    val rating = remember { mutableStateOf(stars) }
    val sending = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    // The dimmed screen takes the taps, so the feed under it stays still.
    val dim = Modifier.fillMaxSize().background(Color(0x66000000)).clickable(remember { MutableInteractionSource() }, null) {}
    // The padding sits inside the dimmed area, so the form keeps 16 dp from the edges while the
    // dim still covers them.
    Box(dim.padding(16.dp), contentAlignment = Alignment.Center) {
        ReviewFormContent(LocalAppColors.current, text, image, productName, variant, rating, sending, error, onDismiss, scope, onSent)
    }
}
