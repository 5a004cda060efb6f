package app.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout2.ProductListContent
import app.orders.UpdateComponents.ScreenHeader
import app.theme.LocalAppColors
import ru.dorletro.market.data.Favorites
import ru.dorletro.market.data.Product

/**
 * The favourites ("favorites"): the products of Favorites, two cards a row. A card opens its
 * product, and its heart takes it off the list (and off the server's). A signed-in customer's list
 * is first brought in step with the server's.
 */
@Composable
fun FavoritesScreen(onBack: () -> Unit, onOpenProduct: (Product) -> Unit) {
    val colors = LocalAppColors.current
    // Any failure to sync is swallowed, so the screen still shows the local list.
    LaunchedEffect(Unit) { runCatching { Favorites.drain() } }
    // The list is copied and split into pairs. An odd count leaves a final row with a single card.
    val rows = Favorites.favorites.toList().chunked(2)
    Column(Modifier.fillMaxSize().background(colors.background)) {
        // The product count appears in the header only when the list is not empty.
        ScreenHeader("\u0418\u0437\u0431\u0440\u0430\u043d\u043d\u043e\u0435", onBack, if (rows.isEmpty()) null else formatProductCount(Favorites.favorites.size))
        if (rows.isEmpty()) {
            // The empty message fills the height left under the header.
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                Text("Здесь появятся товары, отмеченные сердечком", color = colors.textSecondary, fontSize = 14.sp)
            }
        } else {
            LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(bottom = 12.dp)) {
                // One lazy item per pair of cards.
                items(rows.size) { ProductListContent(4, it, rows, onOpenProduct) }
            }
        }
    }
}
