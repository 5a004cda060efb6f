/*
 * Renders one string value in the way kind picks. Kind 0 tests an Address id against it, 1 draws
 * it as a Code 39 style barcode across a DrawScope, and 2 loads it as HTML into a given WebView.
 * Kind 3 builds a WebView from a Context with scripts, storage, file and content access off and
 * loads it, and any other kind sets it as a heading's content description. Kind 0 returns a
 * Boolean, kind 3 returns the new WebView, and the rest return Unit.
 */
package app.checkout

import android.content.Context
import android.graphics.Color
import android.webkit.WebView
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.checkout2.ExternalLinkClient
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import kotlin.math.max
import ru.dorletro.market.data.Address

internal class HtmlContentMapper(private val value: String, private val kind: Int) : Function1<Any?, Any?> {
    private fun contentOf(p1: Any?): Any? = when (kind) {
        0 -> (p1 as Address).id == value
        1 -> {
            val drawScope = p1 as DrawScope
            val payload = value
            val code39Table = Code39Table.encodedPatterns
            // Characters missing from the pattern table become '-', empty input becomes "0", and
            // at most 24 characters are kept; if '#' is not a key, "ab#" becomes "AB-".
            val safe = payload.uppercase().map { if (it in code39Table) it else '-' }.joinToString("").ifEmpty { "0" }.take(24)
            val encoded = "*$safe*"
            var x = 0f
            // Total width in narrow units: wide elements count 3, plus one narrow gap between symbols.
            val unit = run {
                var units = 0
                encoded.forEachIndexed { index, symbol ->
                    val pattern = code39Table[symbol] ?: code39Table['-']!!
                    pattern.forEach { width -> units += if (width == 'w') 3 else 1 }
                    if (index < encoded.lastIndex) units += 1
                }
                max(1f, units.toFloat())
            }
            // Scales narrow units to the canvas: 200 units across 400 px makes narrow elements 2
            // px and wide ones 6 px.
            val unitWidth = drawScope.size.width / unit
            encoded.forEachIndexed { index, symbol ->
                val pattern = code39Table[symbol] ?: code39Table['-']!!
                pattern.forEachIndexed { barIndex, width ->
                    val segmentWidth = unitWidth * if (width == 'w') 3f else 1f
                    // Even pattern positions are bars and are drawn; odd ones are spaces that only
                    // advance x.
                    if (barIndex % 2 == 0) {
                        drawScope.drawRect(androidx.compose.ui.graphics.Color.Black, Offset(x, 0f), Size(segmentWidth, drawScope.size.height))
                    }
                    x += segmentWidth
                }
                // Adds one narrow gap between symbols, matching the extra unit counted above.
                if (index < encoded.lastIndex) x += unitWidth
            }
        }
        2 -> (p1 as WebView).loadDataWithBaseURL("https://app.example/", value, "text/html", "utf-8", null)
        3 -> WebView(p1 as Context).apply {
            setBackgroundColor(Color.TRANSPARENT)
            settings.javaScriptEnabled = false
            settings.domStorageEnabled = false
            settings.allowFileAccess = false
            settings.allowContentAccess = false
            settings.setGeolocationEnabled(false)
            webViewClient = ExternalLinkClient(p1)
            loadDataWithBaseURL("https://app.example/", value, "text/html", "utf-8", null)
        }
        else -> (p1 as SemanticsPropertyReceiver).run { contentDescription = value; heading() }
    }

    override fun invoke(p1: Any?): Any? = contentOf(p1)
}
