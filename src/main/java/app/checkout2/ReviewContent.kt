/*
 * Compose pieces for catalog, search, review and order screens. Each function reads or writes
 * state objects owned by the caller (MutableState, SnapshotStateList, SnapshotStateMap), so a tap
 * here changes shared state, and every composable reading that state recomposes. The header,
 * footer and category tiles only read the current CatalogPage. Chips, stars, tabs and contact
 * actions write selections back. Most functions are extensions on grid, lazy-list, flow-row or
 * column scopes, so they can only be called inside those containers.
 */
package app.checkout2

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.catalog.CategoryImages
import app.catalog.FilterGroup
import app.catalog.dialSupport
import app.theme.AppColors
import app.theme.DisplayFontFamily as HeaderFontFamily
import app.ui.ActionCard
import app.ui.CategoryTile
import app.ui.QuantityPicker
import app.ui.formatCount
import ru.dorletro.market.data.CatalogPage
import ru.dorletro.market.data.Product
import java.util.Locale

// Grid header: section title on the left, total count of the loaded page on the right.
@Composable
internal fun LazyGridItemScope.CatalogHeader(
    c: AppColors,
    query: MutableState<String>,
    category: MutableState<String>,
    page: MutableState<CatalogPage?>,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 6.dp, bottom = 2.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A non-blank query wins over the category, so the search title shows even when a category
        // is also set. Whitespace-only text counts as blank: a query of "  " with category "Тенты"
        // gives "ТЕНТЫ".
        val title = if (!query.value.isBlank()) {
            "РЕЗУЛЬТАТЫ ПОИСКА"
        } else if (!category.value.isBlank()) {
            // Locale.ROOT keeps the uppercase mapping independent of the device's default locale.
            category.value.uppercase(Locale.ROOT)
        } else {
            "ВСЕ МАТЕРИАЛЫ"
        }
        Text(
            title,
            color = c.textPrimary,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = HeaderFontFamily,
        )
        // The value is copied to a local because a property of the MutableState interface cannot
        // be smart-cast to non-null. Until a page arrives, no count is shown.
        val current = page.value
        if (current != null) {
            Text(formatCount(current.total), color = c.textSecondary, fontSize = 12.sp)
        }
    }
}

// Grid footer: loading hint while the next page is fetched, "all shown" once everything is loaded.
@Composable
internal fun LazyGridItemScope.CatalogFooter(
    c: AppColors,
    items: SnapshotStateList<Product>,
    page: MutableState<CatalogPage?>,
    loadingMore: MutableState<Boolean>,
) {
    // With no page loaded, total is 0.
    val total = page.value?.total ?: 0
    // A fetch in progress takes priority over everything else. The emptiness check stops a missing
    // page (total 0) with zero items from reading as "all shown". For example, 40 of 40 items
    // shows the full count, while 20 of 40 gives an empty Text that still keeps its padded row.
    val status = if (loadingMore.value) {
        "Загружаем ещё…"
    } else if (!items.isEmpty() && items.size >= total) {
        "Показаны все " + formatCount(total)
    } else {
        ""
    }
    Text(
        status,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 18.dp),
        color = c.textSecondary,
        fontSize = 12.5.sp,
        textAlign = TextAlign.Center,
    )
}

// Filter values of one group; collapsed groups show only the first 8 values.
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun FlowRowScope.FilterGroupChips(
    c: AppColors,
    group: FilterGroup,
    expandedGroups: SnapshotStateList<String>,
    selectedValues: SnapshotStateMap<String, Set<String>>,
) {
    // Expansion is keyed by group name, so groups sharing a name expand and collapse together.
    val expanded = expandedGroups.contains(group.name)
    // take(8) returns every value when a group has eight or fewer.
    val shown = if (expanded) group.values else group.values.take(8)
    for (value in shown) {
        // A group with no map entry counts as having nothing selected.
        val isSelected = (selectedValues[group.name] ?: emptySet()).contains(value)
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(999.dp))
                .background(if (isSelected) c.accent else c.light)
                .border(1.dp, if (isSelected) c.accent else c.border, RoundedCornerShape(999.dp))
                .clickable {
                    // The map is re-read at tap time. Storing a new set rather than mutating one
                    // is what makes SnapshotStateMap notice the change. Deselecting the last value
                    // leaves an empty set under the key; the key is not removed.
                    val current = selectedValues[group.name] ?: emptySet()
                    selectedValues[group.name] = if (isSelected) current - value else current + value
                }
                .padding(horizontal = 13.dp, vertical = 8.dp),
        ) {
            Text(
                value,
                color = if (isSelected) Color.White else c.textPrimary,
                fontSize = 13.sp,
                fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Medium,
            )
        }
    }
    // The toggle appears only when values were actually cut off. With 12 values the collapsed
    // label reads "Все (12)".
    if (group.values.size > 8) {
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(999.dp))
                .border(1.dp, c.border, RoundedCornerShape(999.dp))
                .clickable {
                    // Add only runs when the name is absent, so the list never gains duplicates
                    // from this toggle.
                    if (expanded) expandedGroups.remove(group.name) else expandedGroups.add(group.name)
                }
                .padding(horizontal = 13.dp, vertical = 8.dp),
        ) {
            Text(
                if (expanded) "Свернуть" else "Все (${group.values.size})",
                color = c.muted,
                fontSize = 13.sp,
            )
        }
    }
}

// Up to five category tiles: preferred categories first, remaining slots filled in list order.
@Composable
internal fun LazyItemScope.CategoryShortcuts(
    categories: List<String>,
    fallbackImages: SnapshotStateMap<String, String>,
    page: MutableState<CatalogPage?>,
    onCategoryClick: (String) -> Unit,
) {
    // Each preferred name picks the first category containing it, ignoring case, as a substring.
    // Names with no match are dropped, so preferred holds between zero and five entries.
    val preferred = listOf(
        "Геотекстиль",
        "Геосетка",
        "Геомембрана",
        "Тенты",
        "Георешетка",
    ).mapNotNull { name -> categories.firstOrNull { it.contains(name, ignoreCase = true) } }
    // Categories already chosen as preferred are excluded, so a tile does not repeat from this
    // step.
    val rest = categories.filter { it !in preferred }
    // Free slots are filled from the rest in list order. For example, 2 preferred matches leave 3
    // slots from rest, and 5 matches leave 0. With fewer than five categories in total, fewer
    // tiles are shown.
    val shown = (preferred + rest.take(5 - preferred.size)).take(5)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, top = 14.dp, end = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        for (name in shown) {
            // Each tile reads the page, so tiles recompose when a new page is loaded.
            val current = page.value
            // Image lookup order: category media, first product image, featured product image, built-in, fallback map.
            val image = current?.categoryMedia?.get(name)?.imageUrl
                ?: current?.products?.firstOrNull { it.category == name && it.imageUrl != null }?.imageUrl
                ?: current?.featured?.firstOrNull { it.category == name && it.imageUrl != null }?.imageUrl
                ?: CategoryImages.imageFor(name)
                ?: fallbackImages[name]
            // Equal weights split the row evenly, so three tiles each get a third of the width.
            Box(Modifier.weight(1f)) {
                CategoryTile(name, image) { onCategoryClick(name) }
            }
        }
    }
}

/**
 * The state argument chooses the widget. "order" shows a quantity picker that writes to quantity,
 * and "call" shows a card that calls dialSupport. Any other value shows a contact card that writes
 * "call" into mode, not into state. The call card appears only when the caller passes that new
 * value back in as state.
 */
@Composable
internal fun ContactAction(
    state: String,
    c: AppColors,
    mode: MutableState<String>,
    quantity: MutableState<Int>,
    context: Context,
) {
    when (state) {
        "order" -> QuantityPicker(
            quantity.value,
            Modifier.fillMaxWidth(),
            { quantity.value = it },
        )
        "call" -> ActionCard(
            Modifier.fillMaxWidth(),
            c.callTint,
            "Позвонить",
            "+7 900 000-00-00",
            onClick = { dialSupport(context) },
        )
        else -> ActionCard(
            Modifier.fillMaxWidth(),
            c.contactTint,
            "Связаться",
            "звонок или чат",
            c.accent,
            onClick = { mode.value = "call" },
        )
    }
}

// Bottom sheet content: five-star rating, comment field and submit button enabled once a star is picked.
@Composable
internal fun ColumnScope.ReviewSheetContent(
    c: AppColors,
    rating: MutableState<Int>,
    comment: MutableState<String>,
    onSubmit: (Int, String) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp)
            .padding(bottom = 24.dp),
    ) {
        Text(
            "Как вам товар?",
            color = c.textPrimary,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // Stars 0 to 4 set ratings 1 to 5, so a rating of 0 means nothing has been picked yet.
        Row(Modifier.padding(top = 14.dp)) {
            for (index in 0 until 5) {
                // A star is filled when its index is below the rating. A rating of 3 fills indexes
                // 0, 1 and 2.
                Text(
                    "★",
                    modifier = Modifier
                        .clickable { rating.value = index + 1 }
                        .padding(end = 6.dp),
                    color = if (index < rating.value) Color(0xFFF5A524) else c.border,
                    fontSize = 34.sp,
                )
            }
        }
        // The comment is never checked, so an empty comment can be submitted along with a rating.
        OutlinedTextField(
            value = comment.value,
            onValueChange = { comment.value = it },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 14.dp),
            placeholder = { Text("Комментарий", color = c.textSecondary) },
            minLines = 4,
        )
        // While the rating is 0, clickable(enabled = false) blocks taps. The background and text
        // colours follow the same condition, so the button's look matches whether it can be
        // tapped.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(if (rating.value > 0) c.accent else c.light)
                .clickable(enabled = rating.value > 0) { onSubmit(rating.value, comment.value) }
                .padding(vertical = 14.dp),
        ) {
            Text(
                "Отправить отзыв",
                modifier = Modifier.align(Alignment.Center),
                color = if (rating.value > 0) Color.White else c.muted,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/**
 * Section header followed by a horizontally scrolling row of suggestion chips. The header is drawn
 * even when the suggestion list is empty.
 */
@Composable
internal fun LazyItemScope.SectionShortcuts(
    c: AppColors,
    suggestions: List<String>,
    keyboard: SoftwareKeyboardController?,
    onPick: (String) -> Unit,
) {
    Text(
        "ПЕРЕЙТИ В РАЗДЕЛ",
        modifier = Modifier.padding(start = 14.dp, top = 14.dp, bottom = 8.dp),
        color = c.muted,
        fontSize = 11.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = 0.8.sp,
    )
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp),
        contentPadding = PaddingValues(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        items(suggestions) { suggestion ->
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .background(c.light)
                    .clickable {
                        // The keyboard is hidden before the pick callback runs. With a null
                        // controller the safe call skips hiding, and the pick still goes through.
                        keyboard?.hide()
                        onPick(suggestion)
                    }
                    .padding(horizontal = 13.dp, vertical = 8.dp),
            ) {
                Text(suggestion, color = c.textPrimary, fontSize = 13.sp)
            }
        }
    }
}

/**
 * The query is read at tap time, so the latest typed text is passed on. A blank query is passed as
 * it is.
 */
@Composable
internal fun LazyItemScope.ShowAllResultsButton(
    c: AppColors,
    keyboard: SoftwareKeyboardController?,
    onSearch: (String) -> Unit,
    query: MutableState<String>,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp)
            .clip(RoundedCornerShape(13.dp))
            .background(c.accent)
            .clickable {
                keyboard?.hide()
                onSearch(query.value)
            }
            .padding(vertical = 13.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            "Показать все результаты",
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

// Two rows of tabs: period (today / completed) and status filter.
@Composable
internal fun LazyItemScope.OrderTabs(
    c: AppColors,
    period: MutableState<Int>,
    statuses: List<String>,
    statusFilter: MutableState<Int>,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Each period tab carries a fixed index (0 or 1), and tapping a tab stores that index in
        // period.
        for ((label, index) in listOf("Сегодня" to 0, "Завершённые" to 1)) {
            val isSelected = period.value == index
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(11.dp))
                    .background(if (isSelected) c.accent else c.surface)
                    .clickable { period.value = index }
                    .padding(vertical = 10.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    label,
                    color = if (isSelected) Color.White else c.textPrimary,
                    fontSize = 12.5.sp,
                    fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Medium,
                )
            }
        }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The filter stores a position in statuses, not the label. If the stored index is outside
        // the list, no tab is highlighted. All tabs share the row width equally through weight.
        statuses.forEachIndexed { index, status ->
            val isSelected = statusFilter.value == index
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(11.dp))
                    .background(if (isSelected) c.accent else c.surface)
                    .clickable { statusFilter.value = index }
                    .padding(vertical = 9.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    status,
                    color = if (isSelected) Color.White else c.textPrimary,
                    fontSize = 11.5.sp,
                    fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Medium,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
