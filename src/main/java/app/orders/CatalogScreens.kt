/*
 * Compose screens for browsing catalog categories, plus a serialization helper. Browsing has two
 * levels. The top level is a list of categories. A category that matches a MaterialCategories
 * group opens a two-column grid of that group's subcategories. CategoryListScreen loads the
 * category page and fills a shared info map that InfoRow and ProductCard read, so rows show their
 * image and count as each entry arrives. The helper writes a value with an encoder, adding null or
 * not-null marks when the serializer cannot take null itself.
 */
package app.orders

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout.MarketApi
import app.checkout.MaterialCategories.categories as MaterialCategories
import app.icons.IconCatalog as AppIcons
import app.orders.StorefrontComposables as NumberFormatter
import app.theme.AppColors
import app.theme.DisplayFontFamily
import coil.compose.AsyncImage
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.encoding.Encoder
import ru.dorletro.market.data.CatalogPage
import ru.dorletro.market.screens.CategoryInfo

/**
 * Shows the top-level list while selectedCategory is null, and a group's grid otherwise; changing
 * it swaps the whole body below the header.
 */
@Composable
fun CategoryListScreen(onBack: () -> Unit, onOpenCategory: (String) -> Unit) {
    var categoriesPage by remember { mutableStateOf<CatalogPage?>(null) }
    var selectedCategory by remember { mutableStateOf<String?>(null) }
    // Enabled only while a group is open, so system back closes the grid; on the top list this
    // handler does not intercept back.
    BackHandler(selectedCategory != null) { selectedCategory = null }
    // A snapshot map, so each entry written during loading recomposes only the rows that read it.
    val categoryInfo = remember { SnapshotStateMap<String, CategoryInfo>() }
    val context = LocalContext.current
    // Both effects are keyed on Unit and launch once when the screen enters composition. The
    // cached call receives the info map, and whichever effect assigns categoriesPage last decides
    // the page shown.
    LaunchedEffect(Unit) { categoriesPage = MarketApi.cachedCategoriesPage(categoryInfo) }
    LaunchedEffect(Unit) {
        categoriesPage = MarketApi.catalogCategoriesPage(context)
        // Info is fetched for one category at a time in page order, so rows fill in one by one; a
        // null page or null category list skips the loop.
        categoriesPage?.categories?.forEach { name -> categoryInfo[name] = MarketApi.categoryInfo(context, name) }
    }
    Column(Modifier.fillMaxSize().background(AppColors.current.background)) {
        Row(Modifier.fillMaxWidth().statusBarsPadding().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(38.dp).clip(RoundedCornerShape(11.dp)).background(AppColors.current.surface).clickable {
                // Matches the BackHandler: from a group it returns to the list, and onBack is
                // called only from the top list.
                if (selectedCategory != null) selectedCategory = null else onBack()
            }, contentAlignment = Alignment.Center) {
                Icon(AppIcons.ArrowBack, "Назад", modifier = Modifier.size(18.dp), tint = AppColors.current.textPrimary)
            }
            Text(selectedCategory?.uppercase() ?: "КАТЕГОРИИ", fontSize = 22.sp, fontWeight = FontWeight.Bold, fontFamily = DisplayFontFamily, color = AppColors.current.textPrimary, modifier = Modifier.padding(start = 12.dp))
        }
        val categories = categoriesPage?.categories ?: emptyList()
        // Copied to a local val so the null check below smart-casts, which the delegated var does
        // not allow.
        val currentSelected = selectedCategory
        if (currentSelected != null) {
            // The group is matched by exact name. If no group matches, names is empty and the grid
            // draws nothing.
            val group = MaterialCategories.firstOrNull { it.name == currentSelected }
            // Only subcategories that are in the catalog and have products
            val names = (group?.subcategories ?: emptyList()).filter { item -> categories.contains(item) && (categoryInfo[item]?.productCount ?: 0) > 0 }
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                contentPadding = PaddingValues(12.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // For example, a group with subcategories A, B and C, where the catalog has A and
                // C and C's count is 0, shows only A.
                items(names) { name ->
                    val info = categoryInfo[name]
                    // Missing info gives an empty image path, a zero count and a null price, and a
                    // null price hides the price line on the card.
                    ProductCard(name, info?.imagePath ?: "", info?.minPrice, info?.productCount ?: 0) { onOpenCategory(name) }
                }
            }
        } else {
            LazyColumn(contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                items(categories) { name ->
                    val info = categoryInfo[name]
                    val count = info?.productCount ?: 0
                    // A category with zero products, or with info not yet loaded, shows the
                    // coming-soon text and cannot be clicked.
                    // A category named like a group of MaterialCategories opens that group's grid; any
                    // other category opens straight away.
                    InfoRow(name, info?.imagePath ?: "", if (count > 0) NumberFormatter.formatPositionCount(count) else "Скоро в продаже", count > 0) { if (MaterialCategories.any { it.name == name }) selectedCategory = name else onOpenCategory(name) }
                }
            }
        }
    }
}

/**
 * selected drives three things together: whether the row is clickable, the title colour, and
 * whether the trailing arrow is drawn.
 */
@Composable
fun InfoRow(title: String, imagePath: String, subtitle: String, selected: Boolean, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(AppColors.current.surface).border(1.dp, AppColors.current.border, RoundedCornerShape(12.dp))
        .clickable(enabled = selected) { onClick() }.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(58.dp).clip(RoundedCornerShape(10.dp)).background(AppColors.current.mutedSurface), contentAlignment = Alignment.Center) {
            AsyncImage(MarketApi.imageUrl(imagePath, true), null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
        Column(Modifier.weight(1f).padding(start = 12.dp)) {
            Text(title, fontSize = 15.sp, fontWeight = FontWeight.Bold, color = if (selected) AppColors.current.textPrimary else AppColors.current.textSecondary, lineHeight = 18.sp)
            Text(subtitle, fontSize = 12.sp, color = AppColors.current.textMuted, modifier = Modifier.padding(top = 2.dp))
        }
        // The back-arrow icon goes through mirrored() to serve as the trailing indicator, and only
        // on clickable rows.
        if (selected) Icon(AppIcons.ArrowBack, null, modifier = Modifier.size(16.dp).mirrored(), tint = AppColors.current.textMuted)
    }
}

/**
 * Unlike InfoRow, the card is always clickable; the grid only passes it subcategories whose count
 * is above zero.
 */
@Composable
fun ProductCard(name: String, imagePath: String, price: Double?, count: Int, onClick: () -> Unit) {
    Column(Modifier.clip(RoundedCornerShape(12.dp)).background(AppColors.current.surface).border(1.dp, AppColors.current.border, RoundedCornerShape(12.dp)).clickable { onClick() }) {
        // An aspect ratio of 0.75 makes the image 4/3 as tall as it is wide; for example, a
        // 150dp-wide card gets a 200dp-tall image.
        Box(Modifier.fillMaxWidth().aspectRatio(0.75f).background(AppColors.current.mutedSurface), contentAlignment = Alignment.Center) {
            AsyncImage(MarketApi.imageUrl(imagePath, true), null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            // The overlay fades from transparent to a dark translucent colour behind the white
            // text, and the 26dp top padding gives the fade room above the name.
            Column(Modifier.align(Alignment.BottomCenter).fillMaxWidth().background(Brush.verticalGradient(0f to Color.Transparent, 1f to Color(0xD1060A18))).padding(start = 12.dp, top = 26.dp, end = 12.dp, bottom = 11.dp)) {
                Text(name.uppercase(), fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = DisplayFontFamily, color = Color.White, lineHeight = 17.sp)
                if (price != null) Text("от " + NumberFormatter.formatPrice(price), fontSize = 11.5.sp, color = Color(0xBFFFFFFF), modifier = Modifier.padding(top = 3.dp))
            }
        }
        // The same count-or-coming-soon text as the list rows, so both levels word empty
        // categories alike.
        Text(if (count > 0) NumberFormatter.formatPositionCount(count) else "Скоро в продаже", fontSize = 12.sp, color = AppColors.current.textSecondary, modifier = Modifier.padding(start = 11.dp, top = 9.dp, end = 11.dp, bottom = 11.dp))
    }
}

/** Writes [value], emitting a not-null mark first when the serializer itself does not accept nulls. */
fun encodeNullableSerializableValue(encoder: Encoder, serializer: SerializationStrategy<Any?>, value: Any?) {
    // A nullable serializer handles null itself, so the value, null included, goes straight to it
    // with no marks.
    if (serializer.descriptor.isNullable) {
        encoder.encodeSerializableValue(serializer, value)
        return
    }
    // A non-nullable serializer is never called with null; a bare null marker is written instead.
    if (value == null) {
        encoder.encodeNull()
        return
    }
    // The not-null mark comes before the value, so a reader can tell a present value from the null
    // written above.
    encoder.encodeNotNullMark()
    encoder.encodeSerializableValue(serializer, value)
}
