@file:JvmName("VectorBuilders")

package app.icons

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.unit.dp

// IconCatalog.java builds its icons with these: Java cannot call the vector API's constructors
// and functions that take Dp, Color, StrokeCap or StrokeJoin values.

fun builder(name: String, width: Int, height: Int, viewportWidth: Float, viewportHeight: Float): ImageVector.Builder =
    ImageVector.Builder(name, width.dp, height.dp, viewportWidth, viewportHeight)

/** Icons are drawn black; where one is shown its tint colours it. */
fun blackBrush(): Brush = SolidColor(Color.Black)

/** Adds a path; cap and join count as in StrokeCap (Butt, Round, Square) and StrokeJoin (Miter, Round, Bevel). */
fun addPath(builder: ImageVector.Builder, nodes: List<PathNode>, fill: Brush?, stroke: Brush?, strokeWidth: Float, cap: Int, join: Int): ImageVector.Builder =
    builder.addPath(
        nodes,
        fill = fill,
        stroke = stroke,
        strokeLineWidth = strokeWidth,
        strokeLineCap = listOf(StrokeCap.Butt, StrokeCap.Round, StrokeCap.Square)[cap],
        strokeLineJoin = listOf(StrokeJoin.Miter, StrokeJoin.Round, StrokeJoin.Bevel)[join],
    )
