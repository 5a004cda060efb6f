/*
 * Holds small checkout lambdas chosen by kind: JSON configuration blocks, text normalizers and
 * formatters, title and id lookups, and lazy-grid spans. Each branch casts its argument to the
 * type it expects, so a wrong type throws ClassCastException.
 */
package app.checkout

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import app.checkout2.CategoryList
import java.net.URLEncoder
import kotlinx.serialization.json.JsonBuilder
import ru.dorletro.market.data.Cart
import ru.dorletro.market.data.Product

// Dispatches on [kind] to one of several small single-argument functions.
internal class SwitchFunction1(private val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val json = p1 as JsonBuilder
            json.ignoreUnknownKeys = true
        }

        // Trims, collapses whitespace runs to one space, then keeps 16 characters: "  a \t b "
        // becomes "a b".
        1 -> (p1 as String).trim().replace("\\s+".toRegex(), " ").take(16)
        2 -> {
            val json = p1 as JsonBuilder
            json.ignoreUnknownKeys = true
            json.coerceInputValues = true
        }

        3 -> "\"${p1 as String}\""
        // URLEncoder form-encodes spaces as "+", while a literal "+" is already "%2B", so the
        // replace turns only spaces into "%20": "a+b c" gives "a%2Bb%20c".
        4 -> URLEncoder.encode(p1 as String, "UTF-8").replace("+", "%20")
        5 -> {
            val json = p1 as JsonBuilder
            json.ignoreUnknownKeys = true
        }

        // Converts degrees to radians: 180.0 gives π.
        6 -> (p1 as Double) * Math.PI / 180.0
        7 -> {
            val json = p1 as JsonBuilder
            json.ignoreUnknownKeys = true
        }

        8 -> {
            val item = p1 as CartItem
            Cart.isAvailable(item.product)
        }

        9 -> {
            val json = p1 as JsonBuilder
            json.ignoreUnknownKeys = true
        }

        10 -> (p1 as MatchResult).value.toDouble()
        11 -> (p1 as MatchResult).value
        12 -> {
            // Null counts as empty; ё folds into е and whitespace collapses, so " Ёж  Дом" becomes
            // "еж дом".
            val s = (p1 as String?).orEmpty().trim().lowercase()
                .replace('\u0451', '\u0435')
                .replace("\\s+".toRegex(), " ")
            s
        }

        13 -> (p1 as List<*>).joinToString(" ")
        14 -> {
            val json = p1 as JsonBuilder
            json.ignoreUnknownKeys = true
            json.coerceInputValues = true
        }

        // Gives two lowercase hex digits per byte; negative bytes format unsigned, so -1 gives
        // "ff".
        15 -> "%02x".format(p1 as Byte)
        16 -> "%02x".format(p1 as Byte)
        17 -> "%02x".format(p1 as Byte)
        18 -> (p1 as CartItem).product.title
        19 -> (p1 as Product).title
        20 -> {
            p1 as LazyGridItemSpanScope
            GridItemSpan(2)
        }

        21 -> {
            p1 as LazyGridItemSpanScope
            GridItemSpan(2)
        }

        22 -> (p1 as Product).title
        23 -> {
            p1 as LazyGridItemSpanScope
            GridItemSpan(2)
        }

        24 -> p1 as String
        25 -> (p1 as CategoryList).name

        // Ordinal 1 maps to "cheap", 2 to "expensive", and any other to an empty string.
        26 -> when ((p1 as CategoryList).ordinal) {
            1 -> "cheap"
            2 -> "expensive"
            else -> ""
        }

        27 -> (p1 as ValueGroup).id
        28 -> p1 as String
        else -> {
            val json = p1 as JsonBuilder
            json.ignoreUnknownKeys = true
        }
    }

}
