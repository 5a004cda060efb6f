/*
 * Builds a full-screen search overlay. It holds the query text and the suggestions and products
 * loaded for it. When first shown, it focuses the field and raises the keyboard. Every edit to the
 * query restarts suggestRun, which pushes results back through two callbacks. The suggestions are
 * split by whether wbId is set, and up to eight distinct product names are derived. All of these,
 * with the navigation callbacks, go to searchResults inside a LazyColumn. Back, Cancel and the IME
 * Search action leave the screen through the caller's callbacks. The same file maps JSSE protocol
 * names to OkHttp TlsVersion values.
 */
package app.orders

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.icons.IconCatalog.searchIcon as SearchIcon
import app.model.SearchSuggestion
import app.theme.LocalAppColors
import okhttp3.TlsVersion
import ru.dorletro.market.data.Product

@Composable
fun SearchContent(
    initialQuery: String,
    onClose: () -> Unit,
    onOpenProduct: (Product) -> Unit,
    onOpenCategory: (String) -> Unit,
    onSearchAll: (String) -> Unit,
) {
    val c = LocalAppColors.current
    val keyboard = LocalSoftwareKeyboardController.current
    val focus = remember { FocusRequester() }
    // remember has no key, so initialQuery only seeds the field; a later change to it while the
    // screen stays composed is ignored.
    var query by remember { mutableStateOf(initialQuery) }
    var suggestions by remember { mutableStateOf(emptyList<SearchSuggestion>()) }
    var products by remember { mutableStateOf(emptyList<Product>()) }

    // The handler is always enabled, so system back calls onClose directly, without the explicit
    // keyboard hide that Cancel performs.
    BackHandler(true, onClose)
    // Keyed on Unit, this runs once per entry into composition, after the focusRequester modifier
    // is attached, so requestFocus finds the text field.
    LaunchedEffect(Unit) {
        focus.requestFocus()
        keyboard?.show()
    }
    // Each new query cancels the previous suggestRun coroutine, so results for stale text that
    // arrive late are not applied.
    LaunchedEffect(query) {
        suggestRun(query, onSuggestions = { suggestions = it }, onProducts = { products = it })
    }

    Column(
        Modifier.fillMaxSize().background(c.background).statusBarsPadding()
    ) {
        Row(
            Modifier.fillMaxWidth().padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                Modifier
                    .weight(1f)
                    .withClip(RoundedCornerShape(14.dp))
                    .background(c.surface)
                    .border(1.dp, c.border, RoundedCornerShape(14.dp))
                    .padding(horizontal = 12.dp, vertical = 11.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = SearchIcon,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = c.accent,
                )
                BasicTextField(
                    value = query,
                    onValueChange = { query = it },
                    modifier = Modifier.weight(1f).padding(start = 10.dp).focusRequester(focus),
                    textStyle = TextStyle(color = c.text, fontSize = 15.sp),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { onSearchAll(query) }),
                    singleLine = true,
                    cursorBrush = SolidColor(c.accent),
                    decorationBox = { innerTextField -> SearchFieldDecoration(query, c, innerTextField) },
                )
                // The clear button appears only for non-empty text; tapping it sets query to "",
                // which restarts the suggestion effect.
                if (query.isNotEmpty()) {
                    Text(
                        text = "✕",
                        modifier = Modifier.clickable { query = "" }.padding(start = 8.dp),
                        color = c.textSecondary,
                        fontSize = 15.sp,
                    )
                }
            }
            Text(
                text = "Отмена",
                modifier = Modifier
                    .clickable {
                        // The keyboard is hidden before onClose, while this composable and its
                        // controller are still in use.
                        keyboard?.hide()
                        onClose()
                    }
                    .padding(start = 12.dp, top = 6.dp, bottom = 6.dp),
                color = c.accent,
                fontSize = 14.5.sp,
                fontWeight = FontWeight.Medium,
            )
        }
        // The two filters split on whether wbId is null, so every suggestion lands in exactly one
        // list.
        val yandexOnly = suggestions.filter { it.wbId == null }
        val wbOnly = suggestions.filter { it.wbId != null }

        // Distinct non-blank product names for the current query, at most eight.
        val productNames = remember(query, products) {
            // A blank query yields no names even if products still holds earlier results. For
            // example, products named "Tea", "Tea" and "" give ["Tea"].
            if (!query.isBlank()) {
                products.map { it.name }.filter { !it.isBlank() }.distinct().take(8)
            } else {
                emptyList()
            }
        }
        LazyColumn(Modifier.fillMaxSize()) {
            // The full suggestions list is passed alongside its two filtered halves.
            searchResults(
                yandexOnly,
                wbOnly,
                productNames,
                c,
                query,
                keyboard,
                onOpenProduct,
                onOpenCategory,
                products,
                onSearchAll,
                suggestions,
            )
        }
    }
}

// Maps a JSSE protocol name to the matching TLS version.
fun forJavaName(javaName: String): TlsVersion =
    when (javaName) {
        "TLSv1.3" -> TlsVersion.TLS_1_3
        "TLSv1.2" -> TlsVersion.TLS_1_2
        "TLSv1.1" -> TlsVersion.TLS_1_1
        "TLSv1" -> TlsVersion.TLS_1_0
        "SSLv3" -> TlsVersion.SSL_3_0
        else -> throw IllegalArgumentException("Unexpected TLS version: $javaName")
    }
