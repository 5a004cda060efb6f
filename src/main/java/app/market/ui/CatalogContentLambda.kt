/*
 * Stateless composables that each draw one fixed piece of the market screens: a centered
 * illustration, section headers, an empty-results note, a product's name and spec, and two
 * explanatory notes. Every function takes the palette as an `AppColors` argument, so the caller
 * picks the theme and no state is shared between them.
 */
package app.market.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.theme.DisplayFontFamily
import ru.dorletro.market.R
import ru.dorletro.market.data.Product

@Composable
fun CatalogTopArt(c: AppColors) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(c.background),
        contentAlignment = Alignment.Center
    ) {
        // `fillMaxSize(0.72f)` sizes the image to 72% of the box's width and height, and the box's
        // center alignment leaves an even margin of background color around it; the null
        // description makes accessibility services treat it as decorative.
        Image(
            painter = painterResource(R.drawable.ic_dried_fruit_illustrated),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(0.72f)
        )
    }
}

@Composable
fun ProductRowHeader(c: AppColors) {
    Row(modifier = Modifier.padding(top = 8.dp)) {
        // Two `Text` calls in a `Row` let the first word use the accent color while the rest uses
        // normal text color.
        Text(
            "ЕЩЁ",
            color = c.accent,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = DisplayFontFamily
        )
        // `Row` adds no spacing of its own, so the leading space in this string is the only gap
        // between the two words.
        Text(
            " ПРЕДЛОЖЕНИЯ",
            color = c.text,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = DisplayFontFamily
        )
    }
}

@Composable
fun EmptyResultsText(c: AppColors) {
    Text(
        "Ничего не нашлось. Попробуйте другое название или размер.",
        color = c.textMuted,
        fontSize = 13.5.sp,
        modifier = Modifier.padding(24.dp)
    )
}

@Composable
fun TogetherHeader(c: AppColors) {
    Text(
        "С ЭТИМ ПОКУПАЮТ",
        modifier = Modifier.padding(top = 18.dp, bottom = 10.dp),
        color = c.text,
        fontSize = 17.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = DisplayFontFamily
    )
}

@Composable
fun ProductRow(shown: Product, c: AppColors) {
    Column {
        Text(
            shown.name,
            modifier = Modifier.padding(top = 12.dp),
            color = c.text,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold
        )
        // A blank or whitespace-only spec is skipped entirely, so no empty line with its 3 dp top
        // padding appears under the name.
        if (shown.spec.isNotBlank()) {
            Text(
                shown.spec,
                modifier = Modifier.padding(top = 3.dp),
                color = c.textMuted,
                fontSize = 13.5.sp
            )
        }
    }
}

@Composable
fun HomeDealsIntro(c: AppColors) {
    Text(
        "Сейчас отдельных акций нет — но скидки ниже действуют всегда.",
        color = c.textMuted,
        fontSize = 13.5.sp,
        modifier = Modifier.padding(vertical = 8.dp)
    )
}

@Composable
fun CartDisclaimerBody(c: AppColors) {
    // At 12 sp text, an 18 sp line height gives a 1.5 ratio, spacing out the lines of this
    // wrapping note.
    Text(
        text = "В корзину товар кладётся по нынешней цене каталога. Позиции, которой больше нет, не подменяем молча — скажем об этом.",
        color = c.textMuted,
        fontSize = 12.sp,
        lineHeight = 18.sp,
        modifier = Modifier.padding(start = 2.dp, end = 2.dp, top = 4.dp)
    )
}
