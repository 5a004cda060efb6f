package app.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout.AppUtils
import app.checkout.MarketApi
import app.checkout2.LoadLoyaltyAction
import app.checkout2.LoadReviewsAction
import app.checkout2.ReviewDismissLambda
import app.icons.IconCatalog
import app.theme.LocalAppColors
import coil.compose.AsyncImage
import ru.dorletro.market.data.Loyalty
import ru.dorletro.market.data.MyReviews
import ru.dorletro.market.data.Review
import ru.dorletro.market.data.WaitingReview

/**
 * The route "reviews": the shop's review goal, the goods of received orders that wait for a review
 * (rated in the review form, or set aside for good), and the customer's own reviews.
 */
@Composable
fun ReviewsScreen(onBack: () -> Unit) {
    val c = LocalAppColors.current
    val mine = remember { mutableStateOf<MyReviews?>(null) }
    // Starts from MarketApi.getLoyalty() at first composition; LoadLoyaltyAction below receives
    // this same state.
    val loyalty = remember { mutableStateOf(MarketApi.getLoyalty()) }
    // The products set aside (prefs "reviews"/"dismissed"), which setting one aside reads again.
    val dismissed = remember {
        // A null context or no stored set gives an empty set, so nothing is hidden.
        mutableStateOf(AppUtils.context?.getSharedPreferences("reviews", 0)?.getStringSet("dismissed", emptySet()).orEmpty())
    }
    val rating = remember { mutableStateOf<WaitingReview?>(null) }
    // A sent review loads the lists and the goal again.
    val sent = remember { mutableIntStateOf(0) }
    // Both effects are keyed on sent. They run on entry and again after each sent review.
    LaunchedEffect(sent.intValue) { LoadReviewsAction(mine) }
    LaunchedEffect(sent.intValue) { LoadLoyaltyAction(loyalty) }
    // Rows with a blank product name are dropped, as are those set aside. The name is the item key
    // below, so names must be unique in this list.
    val waiting = mine.value?.waiting.orEmpty().filter { it.productName.isNotBlank() && it.productName !in dismissed.value }

    Column(Modifier.fillMaxSize().background(c.background)) {
        UpdateComponents.ScreenHeader("Отзывы", onBack)
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The goal card shows only when loyalty has a goal with a target above zero.
            loyalty.value?.goal?.takeIf { it.target > 0 }?.let { goal -> item { showLoyaltyGoal(goal) } }
            if (waiting.isNotEmpty()) item { ProfileScreens.sectionHeader("Ждут оценки") }
            items(waiting, key = { it.productName }) { review ->
                WaitingReviewRow(review, ReviewDismissLambda(review, rating, 1)::invoke, ReviewDismissLambda(review, dismissed, 2)::invoke)
            }
            item { ProfileScreens.sectionHeader("Мои отзывы") }
            val written = mine.value?.items.orEmpty()
            // While mine is still null, nothing is said, so the empty hint appears only after a
            // load that returned no reviews.
            if (mine.value != null && written.isEmpty()) {
                item { Text("Вы ещё не писали отзывов. Оцените товар из полученного заказа.", color = c.textSecondary, fontSize = 13.sp) }
            }
            items(written, key = { it.id }) { review -> MyReviewRow(review) }
        }
    }
    // Opens with no text and zero stars; a blank image is passed as null. A send bumps sent, which
    // reloads the lists and the goal.
    rating.value?.let { review ->
        RatingDialog(review.productName, review.variant, review.image.ifBlank { null }, null, 0, onDismiss = { rating.value = null }, onSent = { sent.intValue++ })
    }
}

/** A received product without a review: rate it, or set it aside. */
@Composable
private fun WaitingReviewRow(review: WaitingReview, onRate: () -> Unit, onSkip: () -> Unit) {
    val c = LocalAppColors.current
    Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(c.surface).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        AsyncImage(MarketApi.imageUrl(review.image, true), null, Modifier.size(44.dp, 56.dp).clip(RoundedCornerShape(10.dp)).background(c.imageBackground), contentScale = ContentScale.Crop)
        Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
            Text(review.productName, color = c.textPrimary, fontSize = 13.5.sp, fontWeight = FontWeight.SemiBold)
            if (review.variant.isNotBlank()) Text(review.variant, color = c.textSecondary, fontSize = 12.sp)
            ProfileScreens.textButton("Не оценивать", c.textMuted, onSkip)
        }
        OrderScreens.actionButtonRow(Modifier, "Оценить", IconCatalog.starIcon, true, onRate)
    }
}

/** One of the customer's reviews: the product, the stars, the text and the shop's answer. */
@Composable
private fun MyReviewRow(review: Review) {
    val c = LocalAppColors.current
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(c.surface).padding(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(review.product_name, Modifier.weight(1f), color = c.textPrimary, fontSize = 13.5.sp, fontWeight = FontWeight.SemiBold)
            // Ratings outside 0..5 are clamped, so at most five stars show and repeat never gets a
            // negative count.
            Text("★".repeat(review.rating.coerceIn(0, 5)), color = c.accent, fontSize = 13.sp)
        }
        if (review.text.isNotBlank()) Text(review.text, Modifier.padding(top = 4.dp), color = c.textPrimary, fontSize = 13.sp)
        // Keeps the first ten characters of created_at; a shorter string shows whole.
        Text(review.created_at.take(10), Modifier.padding(top = 4.dp), color = c.textMuted, fontSize = 11.5.sp)
        // A null or blank answer shows no box.
        review.answer?.takeIf { it.isNotBlank() }?.let { answer ->
            Box(Modifier.fillMaxWidth().padding(top = 8.dp).clip(RoundedCornerShape(10.dp)).background(c.surfaceVariant).padding(10.dp)) {
                Text("Ответ магазина: $answer", color = c.textSecondary, fontSize = 12.5.sp)
            }
        }
    }
}
