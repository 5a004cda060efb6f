/*
 * Supplies stateless singleton function objects that can be passed wherever a matching function
 * type is expected. Most map a product, cart item, order, promo, search hint or JsonObject to a
 * display label or list key. One sets a JSON configuration flag, two paint white icons into a
 * DrawScope scaled to its size, and one adds stroked lines to an ImageVector builder. The import
 * aliases all name the same jsonString helper, so every JSON read here goes through that one
 * function.
 */
package app.checkout2

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import app.checkout.CartItem
import app.checkout.OrderTemplate as PromoSource
import app.checkout.SearchHint
import app.checkout.jsonString
import app.checkout.jsonString as fieldText
import app.checkout.jsonString as readString
import app.checkout.jsonString as stringField
import app.checkout.jsonString as stringValue
import app.checkout.jsonString as textField
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonObject
import ru.dorletro.market.data.Product
import ru.dorletro.market.data.Promo
import ru.dorletro.market.data.WarehouseOrder

object SupportRequestListLambda : (Product) -> String {
    override fun invoke(product: Product): String = product.title
}

object CartLabelLambda : (CartItem) -> String {
    /**
     * Joins title and quantity with a multiplication sign and no spaces, so a title "Milk" with
     * qty 2 becomes "Milk×2".
     */
    override fun invoke(item: CartItem): String = "${item.product.title}×${item.qty}"
}

object CartOrderIdLambda : (JsonObject) -> String {
    override fun invoke(element: JsonObject): String {
        // Falls back in order: order_code when it is not blank, otherwise order_number prefixed
        // with "№", otherwise created_at as it stands. For example, an empty order_code and an
        // order_number of "15" give "№15". Whitespace-only values count as blank at both steps.
        return element.jsonString("order_code").ifBlank {
            element.jsonString("order_number").takeUnless(String::isBlank)?.let { value -> "№$value" }
                ?: element.jsonString("created_at")
        }
    }
}

object QueryHintProductLambda : (Product) -> String {
    override fun invoke(product: Product): String = product.title
}

object HomeWarehouseWithQtyLambda : (Product) -> String {
    override fun invoke(product: Product): String = product.title
}

/**
 * Keys by title alone, so two products with the same title produce the same key, unlike
 * productRowContent, which adds the index.
 */
object ProductKeyLambda : (Product) -> String {
    override fun invoke(product: Product): String = product.title
}

object ProductRowKeyLambda : (Product) -> String {
    override fun invoke(product: Product): String = product.title
}

object CartSimpleStatusLambda : (WarehouseOrder) -> String {
    override fun invoke(order: WarehouseOrder): String = order.id
}

object CartStatusInfoLambda : (WarehouseOrder) -> String {
    override fun invoke(order: WarehouseOrder): String = order.id
}

object OrderIdJsonLambda : (JsonObject) -> String {
    /**
     * Reads the "id" field through an alias of jsonString, as do the other JsonObject key objects
     * below.
     */
    override fun invoke(element: JsonObject): String = element.stringField("id")
}

object CartPromoDescriptionLambda : (Promo) -> String {
    override fun invoke(promo: Promo): String = promo.code
}

object CartDeliveryLabelLambda : (Promo) -> String {
    override fun invoke(promo: Promo): String = promo.code
}

object CartSuggestionLabelLambda : (SearchHint) -> String {
    /**
     * Uses the linked product's title when the hint has a product, and the hint's own text only
     * when that product is null.
     */
    override fun invoke(hint: SearchHint): String =
        hint.product?.let { product -> product.title } ?: hint.text
}

object PromoIdJsonLambda : (JsonObject) -> String {
    override fun invoke(element: JsonObject): String = element.textField("id")
}

object OrderIdLambda : (JsonObject) -> String {
    override fun invoke(element: JsonObject): String = element.readString("id")
}

object CartOrderShortLabelLambda : (PromoSource) -> String {
    override fun invoke(source: PromoSource): String = source.id
}

object SupportRequestStatusLambda : (JsonObject) -> String {
    override fun invoke(element: JsonObject): String = element.stringValue("id")
}

object JsonIdKeyLambda : (JsonObject) -> String {
    override fun invoke(element: JsonObject): String = element.stringValue("id")
}

object JsonRowKeyLambda : (JsonObject) -> String {
    override fun invoke(element: JsonObject): String = element.stringValue("id")
}

object JsonEntryKeyLambda : (JsonObject) -> String {
    override fun invoke(element: JsonObject): String = element.stringValue("id")
}

object JsonItemKeyLambda : (JsonObject) -> String {
    override fun invoke(element: JsonObject): String = element.fieldText("id")
}

object JsonRecordKeyLambda : (JsonObject) -> String {
    override fun invoke(element: JsonObject): String = element.fieldText("id")
}

object TextKeyLambda : (String) -> String {
    /**
     * Identity mapping: the string serves as its own key, so equal strings share a key.
     */
    override fun invoke(value: String): String = value
}

object TextItemKeyLambda : (String) -> String {
    override fun invoke(value: String): String = value
}

// Accepts the text and does nothing with it.
object IgnoreTextLambda : (String) -> Unit {
    override fun invoke(value: String) {
    }
}

object ProductAvatarLambda : (String) -> String {
    override fun invoke(value: String): String {
        // first() throws NoSuchElementException on an empty string. For "apple" the result is "A".
        // Because uppercasing works on a String, one character can become several, as "ß" gives
        // "SS".
        val label = value.first().toString()
        return label.uppercase()
    }
}

object RecentSearchLambda : (JsonBuilder) -> Unit {
    override fun invoke(json: JsonBuilder) {
        // With this flag set, decoding skips JSON keys that have no matching property instead of
        // throwing.
        json.ignoreUnknownKeys = true
    }
}

object CartPromoTitleLambda : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // Every coordinate below is a fraction of the scope's width or height, so the shape scales
        // with the canvas; on a 100×100 scope the path starts at (52, 68).
        val width = scope.size.width
        val height = scope.size.height

        // Builds one closed outline from straight segments and cubic curves. All its points,
        // control points included, lie between 0.23 and 0.73 of the width and between 0.37 and
        // 0.68 of the height.
        val markerPath = Path().apply {
            moveTo(
                x = width * 0.52f,
                y = height * 0.68f,
            )
            cubicTo(
                x1 = width * 0.35f,
                y1 = height * 0.68f,
                x2 = width * 0.24f,
                y2 = height * 0.56f,
                x3 = width * 0.23f,
                y3 = height * 0.37f,
            )
            lineTo(
                x = width * 0.32f,
                y = height * 0.37f,
            )
            cubicTo(
                x1 = width * 0.33f,
                y1 = height * 0.51f,
                x2 = width * 0.39f,
                y2 = height * 0.57f,
                x3 = width * 0.44f,
                y3 = height * 0.58f,
            )
            lineTo(
                x = width * 0.44f,
                y = height * 0.37f,
            )
            lineTo(
                x = width * 0.52f,
                y = height * 0.37f,
            )
            lineTo(
                x = width * 0.52f,
                y = height * 0.49f,
            )
            cubicTo(
                x1 = width * 0.57f,
                y1 = height * 0.49f,
                x2 = width * 0.62f,
                y2 = height * 0.43f,
                x3 = width * 0.64f,
                y3 = height * 0.37f,
            )
            lineTo(
                x = width * 0.72f,
                y = height * 0.37f,
            )
            cubicTo(
                x1 = width * 0.7f,
                y1 = height * 0.45f,
                x2 = width * 0.65f,
                y2 = height * 0.51f,
                x3 = width * 0.61f,
                y3 = height * 0.53f,
            )
            cubicTo(
                x1 = width * 0.65f,
                y1 = height * 0.55f,
                x2 = width * 0.71f,
                y2 = height * 0.6f,
                x3 = width * 0.73f,
                y3 = height * 0.68f,
            )
            lineTo(
                x = width * 0.64f,
                y = height * 0.68f,
            )
            cubicTo(
                x1 = width * 0.63f,
                y1 = height * 0.63f,
                x2 = width * 0.58f,
                y2 = height * 0.58f,
                x3 = width * 0.52f,
                y3 = height * 0.58f,
            )
            // The last curve ends at (0.52, 0.58), so close() adds a vertical segment down to the
            // start at (0.52, 0.68).
            close()
        }
        // drawPath fills by default and nothing else is painted here, so the white shape shows
        // only against whatever the scope already holds.
        scope.drawPath(
            path = markerPath,
            color = Color.White,
        )
    }
}

object OrderSubtitleLambda : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val width = scope.size.width
        val height = scope.size.height
        // drawRect with only a color fills the whole scope; it must come first because later draws
        // paint over earlier ones.
        scope.drawRect(color = Color(0xFFFC3F1D))
        // A fresh Path is passed on each call because scopeIcon appends to the path it is given
        // instead of replacing its contents.
        scope.drawPath(path = scopeIcon(Path(), width, height), color = Color.White)
    }

    /**
     * Appends one closed outline to the given path and returns that same instance. Its points span
     * 0.3 to 0.63 of the width and 0.22 to 0.78 of the height, so on a 200×100 scope it starts at
     * (110, 78).
     */
    private fun scopeIcon(path: Path, width: Float, height: Float): Path {
        val icon = path.apply {
            moveTo(
                x = width * 0.55f,
                y = height * 0.78f,
            )
            lineTo(
                x = width * 0.63f,
                y = height * 0.78f,
            )
            lineTo(
                x = width * 0.63f,
                y = height * 0.22f,
            )
            lineTo(
                x = width * 0.51f,
                y = height * 0.22f,
            )
            cubicTo(
                x1 = width * 0.38f,
                y1 = height * 0.22f,
                x2 = width * 0.31f,
                y2 = height * 0.29f,
                x3 = width * 0.31f,
                y3 = height * 0.39f,
            )
            cubicTo(
                x1 = width * 0.31f,
                y1 = height * 0.47f,
                x2 = width * 0.35f,
                y2 = height * 0.52f,
                x3 = width * 0.42f,
                y3 = height * 0.56f,
            )
            lineTo(
                x = width * 0.3f,
                y = height * 0.78f,
            )
            lineTo(
                x = width * 0.39f,
                y = height * 0.78f,
            )
            lineTo(
                x = width * 0.52f,
                y = height * 0.53f,
            )
            lineTo(
                x = width * 0.48f,
                y = height * 0.5f,
            )
            cubicTo(
                x1 = width * 0.42f,
                y1 = height * 0.46f,
                x2 = width * 0.4f,
                y2 = height * 0.43f,
                x3 = width * 0.4f,
                y3 = height * 0.37f,
            )
            cubicTo(
                x1 = width * 0.4f,
                y1 = height * 0.32f,
                x2 = width * 0.44f,
                y2 = height * 0.29f,
                x3 = width * 0.5f,
                y3 = height * 0.29f,
            )
            lineTo(
                x = width * 0.55f,
                y = height * 0.29f,
            )
            // The last segment ends at (0.55, 0.29), directly above the start, so close() adds the
            // vertical edge down to (0.55, 0.78).
            close()
        }
        return icon
    }
}

object CartDeadlineLineTwoLambda : (ImageVector.Builder) -> Unit {
    /**
     * Adds four separate stroked paths in the builder's viewport units. Two are horizontal lines
     * from x 4 to 20 at y 7 and y 17. The other two are vertical strokes at x 9 and x 15, each
     * reaching 2.6 units either side of one horizontal line's y.
     */
    override fun invoke(builder: ImageVector.Builder) {
        // Each path has a stroke and no fill, so every segment appears as a 2-unit line with round
        // ends.
        builder.path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 2f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        ) {
            moveTo(4f, 7f)
            lineTo(20f, 7f)
        }
        builder.path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 2f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        ) {
            moveTo(4f, 17f)
            lineTo(20f, 17f)
        }
        builder.path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 2f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        ) {
            moveTo(9f, 4.4f)
            lineTo(9f, 9.6f)
        }
        builder.path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 2f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        ) {
            moveTo(15f, 14.4f)
            lineTo(15f, 19.6f)
        }
    }
}
