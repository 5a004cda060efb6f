package app.checkout2

import androidx.compose.ui.graphics.Color

// The done screen's confetti (app.orders.confettiOverlay) reads a Piece under these names.
val Piece.startX: Float get() = x
val Piece.sizeDp: Float get() = width
val Piece.lengthDp: Float get() = height
val Piece.isRect: Boolean get() = round
val Piece.durationMillis: Int get() = duration
val Piece.delayMillis: Int get() = delay
val Piece.spinDegrees: Float get() = spin

/** Piece's hash steps, each as a data class folds one more field in: (hash + field's hash) * multiplier. */
object ComposeNodeUtil {
    @JvmStatic fun combineFloat(value: Float, hash: Int, multiplier: Int): Int = (hash + value.hashCode()) * multiplier
    @JvmStatic fun combineLong(hash: Int, multiplier: Int, value: Long): Int = (hash + value.hashCode()) * multiplier
    @JvmStatic fun combineBoolean(hash: Int, multiplier: Int, value: Boolean): Int = (hash + value.hashCode()) * multiplier
    @JvmStatic fun combineInt(value: Int, hash: Int, multiplier: Int): Int = (hash + value) * multiplier
}

/** A Compose colour kept packed in a long, as Piece holds it: compared and printed as the Color it is. */
object ColorValue {
    @JvmStatic fun isEqual(a: Long, b: Long): Boolean = Color(a.toULong()) == Color(b.toULong())
    @JvmStatic fun formatColor(value: Long): String = Color(value.toULong()).toString()
}
