/*
 * Supplies, through one function object keyed by id, the drawing steps and small helper lambdas
 * used by the icon code. Ids 0, 1 and 3 to 22 expect a PathBuilder, append one open or closed
 * outline to it and return Unit. Id 2 expects an ImageVector.Builder and adds five stroked paths
 * through the stroke helper, two of them built from ids 21 and 22. Ids 23 to 28 and any other id
 * are unrelated one-line lambdas. Each branch casts its argument, so passing the wrong type for an
 * id throws ClassCastException.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package app.icons

import androidx.compose.ui.graphics.vector.ImageVector.Builder as IconDrawScope
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.node.LayoutNode
import app.icons.IconFunction as IconPathLambda
import kotlin.random.Random
import kotlinx.serialization.json.JsonPrimitive

/**
 * An instance holds only its id, which is fixed at construction and picks the branch on every
 * call, so two instances with the same id behave the same.
 */
class IconLambda(val id: Int) : (Any?) -> Any? {
    override fun invoke(p0: Any?): Any? {
        return when (id) {
            // Three corners rounded with radius 1.8 are joined by straight edges, leaving the
            // corner near (15, 15) open: the outline starts at (15, 9) and ends at (9, 15).
            0 -> {
                val path = p0 as PathBuilder
                path.moveTo(15.0f, 9.0f)
                path.lineTo(15.0f, 5.8f)
                path.arcTo(1.8f, 1.8f, false, false, 13.2f, 4.0f)
                path.lineTo(5.8f, 4.0f)
                path.arcTo(1.8f, 1.8f, false, false, 4.0f, 5.8f)
                path.lineTo(4.0f, 13.2f)
                path.arcTo(1.8f, 1.8f, false, false, 5.8f, 15.0f)
                path.lineTo(9.0f, 15.0f)
                Unit
            }
            // Ids 1 and 3 are the two diagonals of the square from (6, 6) to (18, 18), so drawn
            // together they cross at (12, 12).
            1 -> {
                val path = p0 as PathBuilder
                path.moveTo(6.0f, 6.0f)
                path.lineTo(18.0f, 18.0f)
                Unit
            }
            2 -> {
                val scope = p0 as IconDrawScope
                // Id 21 is a horizontal line at y 7 from x 5 to 19, and id 22 is a rounded outline
                // standing on that line between x 9.5 and 14.5; each stroke call adds a separate
                // path.
                scope.stroke(IconLambda(21))
                scope.stroke(IconLambda(22))
                scope.stroke(IconPathLambda(0))
                scope.stroke(IconPathLambda(1))
                scope.stroke(IconPathLambda(2))
                Unit
            }
            3 -> {
                val path = p0 as PathBuilder
                path.moveTo(18.0f, 6.0f)
                path.lineTo(6.0f, 18.0f)
                Unit
            }
            // Ids 4 and 5 share the point (19.5, 12), where the line of id 4 ends and the two
            // strokes of id 5 meet.
            4 -> {
                val path = p0 as PathBuilder
                path.moveTo(4.5f, 12.0f)
                path.lineTo(19.5f, 12.0f)
                Unit
            }
            5 -> {
                val path = p0 as PathBuilder
                path.moveTo(13.5f, 6.0f)
                path.lineTo(19.5f, 12.0f)
                path.lineTo(13.5f, 18.0f)
                Unit
            }
            6 -> {
                val path = p0 as PathBuilder
                path.moveTo(12.0f, 3.5f)
                path.lineTo(12.0f, 15.0f)
                Unit
            }
            7 -> {
                val path = p0 as PathBuilder
                path.moveTo(8.0f, 7.5f)
                path.lineTo(12.0f, 3.5f)
                path.lineTo(16.0f, 7.5f)
                Unit
            }
            8 -> {
                val path = p0 as PathBuilder
                path.moveTo(5.0f, 12.5f)
                path.lineTo(5.0f, 20.0f)
                path.lineTo(19.0f, 20.0f)
                path.lineTo(19.0f, 12.5f)
                Unit
            }
            9 -> {
                val path = p0 as PathBuilder
                path.moveTo(20.5f, 12.0f)
                // With radius 8.5 and the large-arc flag set, the arc goes the long way round a
                // circle from (20.5, 12) to (17.9, 5.9), leaving a short gap between those points;
                // id 10 draws a corner whose vertex is (20.5, 3.5).
                path.arcTo(8.5f, 8.5f, true, true, 17.9f, 5.9f)
                Unit
            }
            10 -> {
                val path = p0 as PathBuilder
                path.moveTo(20.5f, 3.5f)
                path.lineTo(20.5f, 9.0f)
                path.lineTo(15.0f, 9.0f)
                Unit
            }
            11 -> {
                val path = p0 as PathBuilder
                path.moveTo(12.0f, 11.5f)
                // Under SVG arc rules an arc that ends on its own start point draws nothing, so
                // the end is offset 0.01 to the right; with the large-arc flag it sweeps almost
                // the whole circle of radius 3.6, and close() seals the tiny gap.
                path.arcToRelative(3.6f, 3.6f, true, true, 0.01f, 0.0f)
                path.close()
                Unit
            }
            12 -> {
                val path = p0 as PathBuilder
                path.moveTo(4.5f, 20.5f)
                path.curveTo(4.5f, 16.6f, 7.9f, 14.5f, 12.0f, 14.5f)
                path.curveTo(16.1f, 14.5f, 19.5f, 16.6f, 19.5f, 20.5f)
                Unit
            }
            13 -> {
                val path = p0 as PathBuilder
                path.moveTo(14.0f, 2.5f)
                path.lineTo(6.0f, 2.5f)
                path.arcTo(1.5f, 1.5f, false, false, 4.5f, 4.0f)
                path.lineTo(4.5f, 20.0f)
                path.arcTo(1.5f, 1.5f, false, false, 6.0f, 21.5f)
                path.lineTo(18.0f, 21.5f)
                path.arcTo(1.5f, 1.5f, false, false, 19.5f, 20.0f)
                path.lineTo(19.5f, 8.0f)
                // close() draws the diagonal from (19.5, 8) back to (14, 2.5), cutting off the
                // top-right corner; id 18 draws the lines (14, 2.5) to (14, 8) to (19.5, 8) inside
                // that cut.
                path.close()
                Unit
            }
            14 -> {
                val path = p0 as PathBuilder
                path.moveTo(12.0f, 20.5f)
                // The shape is symmetric about x 12: two arcs of radius 4.7 meet at (12, 6.6), and
                // the two curves meet at the lower point (12, 20.5).
                path.curveTo(12.0f, 20.5f, 3.5f, 15.0f, 3.5f, 9.2f)
                path.arcTo(4.7f, 4.7f, false, true, 12.0f, 6.6f)
                path.arcTo(4.7f, 4.7f, false, true, 20.5f, 9.2f)
                path.curveTo(20.5f, 15.0f, 12.0f, 20.5f, 12.0f, 20.5f)
                path.close()
                Unit
            }
            15 -> {
                val path = p0 as PathBuilder
                path.moveTo(20.0f, 4.5f)
                path.lineTo(4.0f, 4.5f)
                path.arcTo(1.5f, 1.5f, false, false, 2.5f, 6.0f)
                path.lineTo(2.5f, 15.0f)
                path.arcTo(1.5f, 1.5f, false, false, 4.0f, 16.5f)
                // The lines down to (7, 20) and back up to (11, 16.5) form a tail that hangs below
                // the bottom edge between x 7 and 11.
                path.lineTo(7.0f, 16.5f)
                path.lineTo(7.0f, 20.0f)
                path.lineTo(11.0f, 16.5f)
                path.lineTo(20.0f, 16.5f)
                path.arcTo(1.5f, 1.5f, false, false, 21.5f, 15.0f)
                path.lineTo(21.5f, 6.0f)
                path.arcTo(1.5f, 1.5f, false, false, 20.0f, 4.5f)
                path.close()
                Unit
            }
            16 -> {
                val path = p0 as PathBuilder
                path.moveTo(15.0f, 6.0f)
                path.lineTo(9.0f, 12.0f)
                path.lineTo(15.0f, 18.0f)
                Unit
            }
            17 -> {
                val path = p0 as PathBuilder
                path.moveTo(5.0f, 12.5f)
                path.lineTo(9.8f, 17.0f)
                path.lineTo(19.0f, 7.0f)
                Unit
            }
            18 -> {
                val path = p0 as PathBuilder
                path.moveTo(14.0f, 2.5f)
                path.lineTo(14.0f, 8.0f)
                path.lineTo(19.5f, 8.0f)
                Unit
            }
            19 -> {
                val path = p0 as PathBuilder
                path.moveTo(8.0f, 13.0f)
                path.lineTo(16.0f, 13.0f)
                Unit
            }
            20 -> {
                val path = p0 as PathBuilder
                path.moveTo(8.0f, 17.0f)
                path.lineTo(13.0f, 17.0f)
                Unit
            }
            21 -> {
                val path = p0 as PathBuilder
                path.moveTo(5.0f, 7.0f)
                path.lineTo(19.0f, 7.0f)
                Unit
            }
            22 -> {
                val path = p0 as PathBuilder
                path.moveTo(9.5f, 7.0f)
                path.lineTo(9.5f, 5.0f)
                // Relative arcs: from (9.5, 5) the offset (1, -1) ends at (10.5, 4), and from
                // (13.5, 4) the offset (1, 1) ends at (14.5, 5), so both top corners are rounded
                // with radius 1.
                path.arcToRelative(1.0f, 1.0f, false, true, 1.0f, -1.0f)
                path.lineTo(13.5f, 4.0f)
                path.arcToRelative(1.0f, 1.0f, false, true, 1.0f, 1.0f)
                path.lineTo(14.5f, 7.0f)
                Unit
            }
            23 -> Unit
            24 -> p0
            // nextInt gives 0 to 2147418111, so the sum ranges from 65536 up to exactly
            // Int.MAX_VALUE and never overflows.
            25 -> Random.nextInt(2147418112) + 65536
            26 -> p0 == null
            // This is a safe cast, so any other argument, null included, gives null instead of
            // throwing.
            27 -> p0 as? LayoutNode
            28 -> 220L
            // One entry of a JsonObject's text: the quoted key, a colon and the value.
            else -> (p0 as Map.Entry<*, *>).let { "${JsonPrimitive(it.key as String)}:${it.value}" }
        }
    }
}

// The paths above give their arcs no x-axis rotation.
private fun PathBuilder.arcTo(rx: Float, ry: Float, largeArc: Boolean, sweep: Boolean, x: Float, y: Float) =
    arcTo(rx, ry, 0f, largeArc, sweep, x, y)

/**
 * Relative form used by ids 11 and 22: dx and dy are offsets from the current point, not absolute
 * coordinates.
 */
private fun PathBuilder.arcToRelative(rx: Float, ry: Float, largeArc: Boolean, sweep: Boolean, dx: Float, dy: Float) =
    arcToRelative(rx, ry, 0f, largeArc, sweep, dx, dy)

// Adds a path drawn with the icons' default stroke, as IconCatalog.addDefaultStrokedPath does.
private fun IconDrawScope.stroke(path: (Any?) -> Any?) = IconCatalog.addDefaultStrokedPath(this, path)
