/*
 * Draws the outlines of a set of line icons, one path or group of paths per index, with
 * coordinates between 2.5 and 21.5. An instance fixes its index when it is built and is then
 * invoked with the builder to draw into. Most indices take a PathBuilder and append line, curve
 * and arc commands to it, while indices 10 and 21 take an ImageVector.Builder and add whole paths.
 * Several indices draw parts that share one coordinate space, such as 0 to 2, 26 to 28 or 34 to
 * 36, so they line up only when drawn into the same image.
 */
package app.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.path

/** Builds the stroke paths of the icons; [index] selects the path. */
internal class IconFunction(
    private val index: Int,
) : (Any?) -> Unit {

    /**
     * Dispatches on the index fixed at construction. Each branch casts p1 to the builder type it
     * expects, so passing a PathBuilder to index 10 or 21, or an ImageVector.Builder to any other
     * index, throws ClassCastException. Nothing is returned; the commands go into the builder
     * passed in.
     */
    override fun invoke(p1: Any?) {
        when (index) {
            // An outline left open at the top, mirrored about x = 12: sides from (7, 7) and (17,
            // 7) slant inwards, and two relative arcs of radius 1.6 round the lower corners, each
            // moving 1.6 across and 1.4 up or down.
            0 -> {
                val path = p1 as PathBuilder
                path.moveTo(7.0f, 7.0f)
                path.lineTo(8.0f, 19.3f)
                path.arcToRelative(1.6f, 1.6f, 0.0f, false, false, 1.6f, 1.4f)
                path.lineTo(14.4f, 20.7f)
                path.arcToRelative(1.6f, 1.6f, 0.0f, false, false, 1.6f, -1.4f)
                path.lineTo(17.0f, 7.0f)
            }
            // A vertical bar from y 11 to 17; with index 2 at x 13.7 the pair sits mirrored about
            // x = 12, inside the outline of index 0.
            1 -> {
                val path = p1 as PathBuilder
                path.moveTo(10.3f, 11.0f)
                path.lineTo(10.3f, 17.0f)
            }
            2 -> {
                val path = p1 as PathBuilder
                path.moveTo(13.7f, 11.0f)
                path.lineTo(13.7f, 17.0f)
            }
            // A closed polygon with a cut top-left corner; both long edges run at 45 degrees, each
            // moving 9.1 across and 9.1 vertically.
            3 -> {
                val path = p1 as PathBuilder
                path.moveTo(11.4f, 3.5f)
                path.lineTo(4.5f, 3.5f)
                path.lineTo(3.5f, 4.5f)
                path.lineTo(3.5f, 11.4f)
                path.lineTo(12.6f, 20.5f)
                path.lineTo(20.5f, 12.6f)
                path.close()
            }
            // A ring of radius 0.9: the large arc ends only 0.01 right of its start, so it sweeps
            // almost the whole circle and close fills the gap. Indices 20, 22, 25, 35 and 36 draw
            // their rings the same way.
            4 -> {
                val path = p1 as PathBuilder
                path.moveTo(7.8f, 7.8f)
                path.arcToRelative(0.9f, 0.9f, 0.0f, true, true, 0.01f, 0.0f)
                path.close()
            }
            // A circle of radius 7 centred at (11, 11), made of two half circles: each arc spans
            // 14, the full diameter, so it is a half turn whichever large-arc flag is given.
            5 -> {
                val path = p1 as PathBuilder
                path.moveTo(18.0f, 11.0f)
                path.arcToRelative(7.0f, 7.0f, 0.0f, true, true, -14.0f, 0.0f)
                path.arcToRelative(7.0f, 7.0f, 0.0f, true, true, 14.0f, 0.0f)
                path.close()
            }
            // A diagonal pointing at the circle of index 5; it stops at (16.5, 16.5), about 7.8
            // from (11, 11), so about 0.8 outside that circle's radius of 7.
            6 -> {
                val path = p1 as PathBuilder
                path.moveTo(21.0f, 21.0f)
                path.lineTo(16.5f, 16.5f)
            }
            // An open zigzag of straight runs joined by arcs of radius 4.6, 3.1 and 1.5. Each
            // arc's chord, about 9.2, 6.2 and 3.1, is roughly twice its radius, so each turn is
            // close to a half circle.
            7 -> {
                val path = p1 as PathBuilder
                path.moveTo(20.0f, 11.5f)
                path.lineTo(11.5f, 20.0f)
                path.arcToRelative(4.6f, 4.6f, 0.0f, false, true, -6.5f, -6.5f)
                path.lineTo(14.0f, 4.5f)
                path.arcToRelative(3.1f, 3.1f, 0.0f, false, true, 4.4f, 4.4f)
                path.lineTo(9.4f, 18.0f)
                path.arcToRelative(1.5f, 1.5f, 0.0f, false, true, -2.2f, -2.2f)
                path.lineTo(15.5f, 7.5f)
            }
            // With indices 9 and 11, three bars standing on y = 20: at x 6 rising 9, at x 12
            // rising 16 and at x 18 rising 6.
            8 -> {
                val path = p1 as PathBuilder
                path.moveTo(6.0f, 20.0f)
                path.lineTo(6.0f, 11.0f)
            }
            9 -> {
                val path = p1 as PathBuilder
                path.moveTo(12.0f, 20.0f)
                path.lineTo(12.0f, 4.0f)
            }
            // Adds four separate stroked paths through IconCatalog.addDefaultStrokedPath, each
            // built from an IconLambda with its own index; later paths draw on top of earlier
            // ones.
            10 -> {
                val builder = p1 as ImageVector.Builder
                IconCatalog.addDefaultStrokedPath(builder, IconLambda(13))
                IconCatalog.addDefaultStrokedPath(builder, IconLambda(18))
                IconCatalog.addDefaultStrokedPath(builder, IconLambda(19))
                IconCatalog.addDefaultStrokedPath(builder, IconLambda(20))
            }
            11 -> {
                val path = p1 as PathBuilder
                path.moveTo(18.0f, 20.0f)
                path.lineTo(18.0f, 14.0f)
            }
            // A closed pentagon with its peak at (12, 3.5) over a 17-wide base on y = 20,
            // symmetric about x = 12.
            12 -> {
                val path = p1 as PathBuilder
                path.moveTo(3.5f, 10.5f)
                path.lineTo(12.0f, 3.5f)
                path.lineTo(20.5f, 10.5f)
                path.lineTo(20.5f, 20.0f)
                path.lineTo(3.5f, 20.0f)
                path.close()
            }
            // A closed pin shape: two curves meet at the point (12, 22), and the top arc spans 16,
            // the full diameter for radius 8, so it is a half circle centred at (12, 10), the same
            // centre as the circle of index 14.
            13 -> {
                val path = p1 as PathBuilder
                path.moveTo(20.0f, 10.0f)
                path.curveTo(20.0f, 16.0f, 12.0f, 22.0f, 12.0f, 22.0f)
                path.curveTo(12.0f, 22.0f, 4.0f, 16.0f, 4.0f, 10.0f)
                path.arcToRelative(8.0f, 8.0f, 0.0f, false, true, 16.0f, 0.0f)
                path.close()
            }
            // A circle of radius 2.6 centred at (12, 10), made of two half circles as in index 5.
            14 -> {
                val path = p1 as PathBuilder
                path.moveTo(14.6f, 10.0f)
                path.arcToRelative(2.6f, 2.6f, 0.0f, true, true, -5.2f, 0.0f)
                path.arcToRelative(2.6f, 2.6f, 0.0f, true, true, 5.2f, 0.0f)
                path.close()
            }
            // A closed slanted bar rising from the base (4, 20) to (8, 20); two arcs of radius
            // 2.1, each moving 3 units, round its far end, and close returns from (4, 16) to the
            // start.
            15 -> {
                val path = p1 as PathBuilder
                path.moveTo(4.0f, 20.0f)
                path.lineTo(8.0f, 20.0f)
                path.lineTo(18.5f, 9.5f)
                path.arcToRelative(2.1f, 2.1f, 0.0f, false, false, 0.0f, -3.0f)
                path.lineTo(17.5f, 5.5f)
                path.arcToRelative(2.1f, 2.1f, 0.0f, false, false, -3.0f, 0.0f)
                path.lineTo(4.0f, 16.0f)
                path.close()
            }
            16 -> {
                val path = p1 as PathBuilder
                path.moveTo(13.5f, 6.5f)
                path.lineTo(17.5f, 10.5f)
            }
            // A closed bell outline on a flat bottom at y = 16.5. Its top is an absolute arcTo
            // whose 9-unit chord equals the diameter for radius 4.5, giving a half circle centred
            // at (12, 10).
            17 -> {
                val path = p1 as PathBuilder
                path.moveTo(18.0f, 16.5f)
                path.lineTo(6.0f, 16.5f)
                path.curveTo(6.9f, 15.3f, 7.5f, 14.0f, 7.5f, 12.3f)
                path.lineTo(7.5f, 10.0f)
                path.arcTo(4.5f, 4.5f, 0.0f, false, true, 16.5f, 10.0f)
                path.lineTo(16.5f, 12.3f)
                path.curveTo(16.5f, 14.0f, 17.1f, 15.3f, 18.0f, 16.5f)
                path.close()
            }
            // An absolute arc of radius 2 whose chord of 3.6 is shorter than the diameter 4; with
            // the large-arc flag false it takes the shorter of the two possible arcs.
            18 -> {
                val path = p1 as PathBuilder
                path.moveTo(10.2f, 19.5f)
                path.arcTo(2.0f, 2.0f, 0.0f, false, false, 13.8f, 19.5f)
            }
            // An open polyline that ends at (6, 7.5), just right of the slanted segment it heads
            // back towards; with no close, nothing joins the two.
            19 -> {
                val path = p1 as PathBuilder
                path.moveTo(2.5f, 4.0f)
                path.lineTo(5.0f, 4.0f)
                path.lineTo(7.5f, 15.0f)
                path.lineTo(19.0f, 15.0f)
                path.lineTo(21.0f, 7.5f)
                path.lineTo(6.0f, 7.5f)
            }
            // With index 22, rings of radius 1.2 at (9.5, 19.5) and (17, 19.5), drawn the same way
            // as index 4.
            20 -> {
                val path = p1 as PathBuilder
                path.moveTo(9.5f, 19.5f)
                path.arcToRelative(1.2f, 1.2f, 0.0f, true, true, 0.01f, 0.0f)
                path.close()
            }
            21 -> {
                // Draws its own paths instead of appending to a PathBuilder: four closed 7-by-7
                // squares in a two-by-two grid with a 3-unit gap (10.5 to 13.5). Each has no fill
                // and a black stroke 2 wide with round caps and joins.
                val builder = p1 as ImageVector.Builder
                builder.path(
                    fill = null,
                    stroke = SolidColor(Color.Black),
                    strokeLineWidth = 2.0f,
                    strokeLineCap = StrokeCap.Round,
                    strokeLineJoin = StrokeJoin.Round,
                ) {
                    moveTo(3.5f, 3.5f)
                    lineTo(10.5f, 3.5f)
                    lineTo(10.5f, 10.5f)
                    lineTo(3.5f, 10.5f)
                    close()
                }
                builder.path(
                    fill = null,
                    stroke = SolidColor(Color.Black),
                    strokeLineWidth = 2.0f,
                    strokeLineCap = StrokeCap.Round,
                    strokeLineJoin = StrokeJoin.Round,
                ) {
                    moveTo(13.5f, 3.5f)
                    lineTo(20.5f, 3.5f)
                    lineTo(20.5f, 10.5f)
                    lineTo(13.5f, 10.5f)
                    close()
                }
                builder.path(
                    fill = null,
                    stroke = SolidColor(Color.Black),
                    strokeLineWidth = 2.0f,
                    strokeLineCap = StrokeCap.Round,
                    strokeLineJoin = StrokeJoin.Round,
                ) {
                    moveTo(3.5f, 13.5f)
                    lineTo(10.5f, 13.5f)
                    lineTo(10.5f, 20.5f)
                    lineTo(3.5f, 20.5f)
                    close()
                }
                builder.path(
                    fill = null,
                    stroke = SolidColor(Color.Black),
                    strokeLineWidth = 2.0f,
                    strokeLineCap = StrokeCap.Round,
                    strokeLineJoin = StrokeJoin.Round,
                ) {
                    moveTo(13.5f, 13.5f)
                    lineTo(20.5f, 13.5f)
                    lineTo(20.5f, 20.5f)
                    lineTo(13.5f, 20.5f)
                    close()
                }
            }
            22 -> {
                val path = p1 as PathBuilder
                path.moveTo(17.0f, 19.5f)
                path.arcToRelative(1.2f, 1.2f, 0.0f, true, true, 0.01f, 0.0f)
                path.close()
            }
            // A closed 17-by-13 rectangle from (3.5, 5.5) to (20.5, 18.5); the line of index 24
            // spans its full width, and the ring of index 25 sits inside it.
            23 -> {
                val path = p1 as PathBuilder
                path.moveTo(3.5f, 5.5f)
                path.lineTo(20.5f, 5.5f)
                path.lineTo(20.5f, 18.5f)
                path.lineTo(3.5f, 18.5f)
                path.close()
            }
            24 -> {
                val path = p1 as PathBuilder
                path.moveTo(3.5f, 15.0f)
                path.lineTo(9.0f, 10.0f)
                path.lineTo(14.0f, 14.5f)
                path.lineTo(17.0f, 12.0f)
                path.lineTo(20.5f, 15.0f)
            }
            25 -> {
                val path = p1 as PathBuilder
                path.moveTo(15.5f, 9.0f)
                path.arcToRelative(1.2f, 1.2f, 0.0f, true, true, 0.01f, 0.0f)
                path.close()
            }
            // A closed hexagon from (12, 2.5) to (12, 21.5); indices 27 and 28 add edges meeting
            // at (12, 11.5) that join it to the corners (3, 7), (21, 7) and (12, 21.5).
            26 -> {
                val path = p1 as PathBuilder
                path.moveTo(12.0f, 2.5f)
                path.lineTo(21.0f, 7.0f)
                path.lineTo(21.0f, 17.0f)
                path.lineTo(12.0f, 21.5f)
                path.lineTo(3.0f, 17.0f)
                path.lineTo(3.0f, 7.0f)
                path.close()
            }
            27 -> {
                val path = p1 as PathBuilder
                path.moveTo(3.0f, 7.0f)
                path.lineTo(12.0f, 11.5f)
                path.lineTo(21.0f, 7.0f)
            }
            28 -> {
                val path = p1 as PathBuilder
                path.moveTo(12.0f, 11.5f)
                path.lineTo(12.0f, 21.5f)
            }
            30 -> {
                val path = p1 as PathBuilder
                // Five-pointed star centred at (12, 12.6): points 9.3 out, inner corners 4.1.
                path.moveTo(12.0f, 3.3f)
                path.lineTo(14.4f, 9.3f)
                path.lineTo(20.8f, 9.7f)
                path.lineTo(15.9f, 13.9f)
                path.lineTo(17.5f, 20.1f)
                path.lineTo(12.0f, 16.7f)
                path.lineTo(6.5f, 20.1f)
                path.lineTo(8.1f, 13.9f)
                path.lineTo(3.2f, 9.7f)
                path.lineTo(9.6f, 9.3f)
                path.close()
            }
            31 -> {
                val path = p1 as PathBuilder
                // With indices 32 and 33, a headset: a half-circle band of radius 8 over the head.
                path.moveTo(4.0f, 14.0f)
                path.lineTo(4.0f, 12.0f)
                path.arcTo(8.0f, 8.0f, 0.0f, false, true, 20.0f, 12.0f)
                path.lineTo(20.0f, 14.0f)
            }
            32 -> {
                val path = p1 as PathBuilder
                // The two ear cups, each 4 wide and 6 tall.
                path.moveTo(3.5f, 13.5f)
                path.lineTo(7.5f, 13.5f)
                path.lineTo(7.5f, 19.5f)
                path.lineTo(3.5f, 19.5f)
                path.close()
                path.moveTo(16.5f, 13.5f)
                path.lineTo(20.5f, 13.5f)
                path.lineTo(20.5f, 19.5f)
                path.lineTo(16.5f, 19.5f)
                path.close()
            }
            33 -> {
                val path = p1 as PathBuilder
                // The microphone arm from the right cup towards the mouth.
                path.moveTo(18.5f, 19.5f)
                path.curveTo(18.5f, 21.0f, 17.0f, 21.5f, 13.5f, 21.5f)
            }
            34 -> {
                val path = p1 as PathBuilder
                // With indices 35 and 36, a robot: a head 15 wide and 11 tall with corners of
                // radius 3.
                path.moveTo(7.5f, 8.5f)
                path.lineTo(16.5f, 8.5f)
                // Each arcTo moves 3 along both axes, so every corner is a quarter turn of the
                // radius-3 circle.
                path.arcTo(3.0f, 3.0f, 0.0f, false, true, 19.5f, 11.5f)
                path.lineTo(19.5f, 16.5f)
                path.arcTo(3.0f, 3.0f, 0.0f, false, true, 16.5f, 19.5f)
                path.lineTo(7.5f, 19.5f)
                path.arcTo(3.0f, 3.0f, 0.0f, false, true, 4.5f, 16.5f)
                path.lineTo(4.5f, 11.5f)
                path.arcTo(3.0f, 3.0f, 0.0f, false, true, 7.5f, 8.5f)
                path.close()
            }
            35 -> {
                val path = p1 as PathBuilder
                // The antenna: a stalk up from the head to a ring of radius 1.
                path.moveTo(12.0f, 8.5f)
                path.lineTo(12.0f, 5.0f)
                // Starting a new subpath at the stalk's top means close shuts only the ring and
                // draws no line back down to (12, 8.5).
                path.moveTo(12.0f, 5.0f)
                path.arcToRelative(1.0f, 1.0f, 0.0f, true, true, 0.01f, 0.0f)
                path.close()
            }
            36 -> {
                val path = p1 as PathBuilder
                // Two eyes, rings of radius 1 at x 9 and 15, as in index 4.
                path.moveTo(9.0f, 12.5f)
                path.arcToRelative(1.0f, 1.0f, 0.0f, true, true, 0.01f, 0.0f)
                path.close()
                path.moveTo(15.0f, 12.5f)
                path.arcToRelative(1.0f, 1.0f, 0.0f, true, true, 0.01f, 0.0f)
                path.close()
            }
            else -> {
                val path = p1 as PathBuilder
                // Any index not listed lands here: a rectangle 11.2 wide and 12 tall, corners
                // of radius 2.2.
                path.moveTo(11.2f, 9.0f)
                path.lineTo(18.0f, 9.0f)
                // Each arc moves 2.2 along both axes, a quarter turn per corner; for example from
                // (18, 9) to (20.2, 11.2).
                path.arcTo(2.2f, 2.2f, 0.0f, false, true, 20.2f, 11.2f)
                path.lineTo(20.2f, 18.8f)
                path.arcTo(2.2f, 2.2f, 0.0f, false, true, 18.0f, 21.0f)
                path.lineTo(11.2f, 21.0f)
                path.arcTo(2.2f, 2.2f, 0.0f, false, true, 9.0f, 18.8f)
                path.lineTo(9.0f, 11.2f)
                path.arcTo(2.2f, 2.2f, 0.0f, false, true, 11.2f, 9.0f)
                path.close()
            }
        }
    }
}
