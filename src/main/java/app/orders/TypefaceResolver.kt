/*
 * Picks a platform Typeface for a Compose font and synthesizes bold or italic when the `source`
 * bits allow it. Bit 1 allows a heavier weight and bit 2 allows italic. API 28 and later use a
 * numeric weight, and older versions fall back to the four fixed styles.
 */
package app.orders

import androidx.compose.ui.text.font.Font as FontDescriptor
import android.graphics.Typeface
import android.os.Build
import androidx.compose.ui.text.font.FontWeight

abstract class TypefaceResolver {
    companion object {
        fun resolveTypeface(
            source: Int,
            currentTypeface: Any?,
            currentFont: FontDescriptor,
            rawFontWeight: FontWeight,
            fontStyle: Int
        ): Any? {
            // Anything that is not a Typeface is returned unchanged.
            val autoTypeface = currentTypeface as? android.graphics.Typeface ?: return currentTypeface
            // For example, source 1 with a W400 font and a raw W700 weight yields true.
            val useRawWeight =
                (source and 1) != 0 &&
                    currentFont.weight != rawFontWeight &&
                    rawFontWeight >= FontWeight.W600 &&
                    currentFont.weight.weight < FontWeight.W600.weight
            // True when no italic is needed, either because bit 2 is clear or because fontStyle is
            // 0.
            val isItalic = (source and 2) == 0 || fontStyle == 0
            if (!useRawWeight && isItalic) return autoTypeface
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val resolvedWeight = if (useRawWeight) rawFontWeight.weight else currentFont.weight.weight
                return Typeface.create(
                    autoTypeface,
                    resolvedWeight,
                    (source and 2) != 0 && fontStyle == 1
                )
            }
            // Without numeric weights, any raw weight chosen above maps to bold.
            val resolvedStyle = when {
                useRawWeight && (source and 2) != 0 && fontStyle == 1 -> Typeface.BOLD_ITALIC
                useRawWeight -> Typeface.BOLD
                (source and 2) != 0 && fontStyle == 1 -> Typeface.ITALIC
                else -> Typeface.NORMAL
            }
            return Typeface.create(autoTypeface, resolvedStyle)
        }
    }
}
