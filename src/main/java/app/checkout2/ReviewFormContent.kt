/*
 * Draws a review card with a header, five tappable stars, a comment field, an optional error line
 * and Cancel and Send buttons. All input lives in caller-owned MutableState objects. The stars
 * write to selectedStars and the text field writes to commentText. The same state objects are
 * passed to the SendReviewAction built for the Send button. While isSubmitting is true, the stars
 * and both buttons ignore taps. Send needs at least one star.
 */
package app.checkout2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout.MarketApi
import coil.compose.AsyncImage as KtorImage
import app.theme.AppColors

/** Форма оценки и отзыва о товаре. */
@Composable
fun ReviewFormContent(
    product: AppColors,
    commentText: MutableState<String>,
    imageUrl: String?,
    title: String,
    subtitle: String?,
    selectedStars: MutableState<Int>,
    isSubmitting: MutableState<Boolean>,
    errorMessage: MutableState<String>,
    onCancel: () -> Unit,
    scope: kotlinx.coroutines.CoroutineScope,
    onSend: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(product.background).padding(18.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (imageUrl != null) {
                // The image is shown only when imageUrl is non-null; the path first goes through
                // MarketApi.imageUrl, and no content description is given.
                KtorImage(
                    MarketApi.imageUrl(imageUrl, true),
                    null,
                    Modifier.size(46.dp, 58.dp).clip(RoundedCornerShape(11.dp)).background(product.surface),
                )
            }
            // Start padding is added only when the image is present, so without an image the text
            // sits flush with the card edge.
            Column(modifier = Modifier.weight(1f).padding(start = if (imageUrl != null) 12.dp else 0.dp)) {
                Text(
                    "Как вам товар?",
                    color = product.textPrimary,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // The subtitle is appended after " · " only when it is non-null and not blank:
                // title "Кеды" with subtitle "42" gives "Кеды · 42", and with "  " gives just
                // "Кеды".
                Text(
                    title + (subtitle?.takeUnless { it.isBlank() }?.let { " · $it" } ?: ""),
                    Modifier.padding(top = 3.dp),
                    color = product.textSecondary,
                    fontSize = 12.5.sp,
                )
            }
        }
        // Звёзды.
        Row(modifier = Modifier.padding(top = 16.dp)) {
            // Stars use 0-based indices, but the stored rating counts from 1: tapping the third
            // star (i = 2) stores 3, which fills indices 0, 1 and 2.
            for (i in 0 until 5) {
                // A rating of 0 means nothing is chosen, so all five stars use the inactive
                // colour.
                val filled = i < selectedStars.value
                Text(
                    "★",
                    Modifier.clickable(enabled = !isSubmitting.value) { selectedStars.value = i + 1 }.padding(end = 8.dp),
                    color = if (filled) Color(0xFFF5A524) else product.inactive,
                    fontSize = 34.sp,
                )
            }
        }
        OutlinedTextField(
            value = commentText.value,
            onValueChange = { commentText.value = it },
            modifier = Modifier.fillMaxWidth().padding(top = 12.dp).height(120.dp),
            textStyle = TextStyle(color = product.textPrimary, fontSize = 14.sp),
            placeholder = { Text("Комментарий") },
        )
        // A blank string means there is no error, so the line takes no space until errorMessage
        // holds text.
        if (errorMessage.value.isNotBlank()) {
            Text(
                errorMessage.value,
                Modifier.padding(top = 8.dp),
                color = product.accent,
                fontSize = 12.5.sp,
            )
        }
        Text(
            "Отзыв появится после проверки — так в них не попадает реклама.",
            Modifier.padding(top = 10.dp),
            color = product.textHint,
            fontSize = 11.5.sp,
        )
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Cancel is disabled during submission, so onCancel cannot run while a send is still
            // in progress.
            Box(
                modifier = Modifier.weight(1f)
                    .clip(RoundedCornerShape(13.dp))
                    .background(product.surface)
                    .clickable(enabled = !isSubmitting.value) { onCancel() }
                    .padding(vertical = 13.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text("Отмена", color = product.textPrimary, fontSize = 14.sp)
            }
            // The background, clickability and label colour all depend on selectedStars > 0. A new
            // SendReviewAction is created on each recomposition, with the current title and the
            // same state holders.
            Box(
                modifier = Modifier.weight(1f)
                    .clip(RoundedCornerShape(13.dp))
                    .background(if (selectedStars.value > 0) product.accent else product.surface)
                    .clickable(
                        enabled = selectedStars.value > 0 && !isSubmitting.value,
                        onClick = SendReviewAction(
                            scope,
                            isSubmitting,
                            errorMessage,
                            title,
                            onSend,
                            onCancel,
                            selectedStars,
                            commentText,
                        ),
                    )
                    .padding(vertical = 13.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The label follows isSubmitting, so it shows the sending text for as long as that
                // flag stays true.
                Text(
                    if (isSubmitting.value) "Отправляем…" else "Отправить",
                    color = if (selectedStars.value > 0) Color.White else product.textSecondary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}
