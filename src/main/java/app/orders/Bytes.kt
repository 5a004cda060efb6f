/*
 * Helpers for byte-range comparison, an offset/count bounds check that throws, and formatting an
 * Int as hex digits without leading zeros.
 */
package app.orders

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer

/**
 * Indexes are not checked here, so both ranges must lie inside their arrays; a byteCount of 0
 * returns true.
 */
fun rangeEquals(aOffset: Int, bOffset: Int, byteCount: Int, a: ByteArray, b: ByteArray): Boolean {
    for (i in 0 until byteCount) {
        if (a[i + aOffset] != b[i + bOffset]) return false
    }
    return true
}

fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
    // Infix or binds tighter than <, so the first test is negative when either value is negative.
    // Testing size - offset avoids overflowing offset + byteCount: size 10, offset 4, byteCount 7
    // throws because 6 < 7.
    if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
        throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
    }
}

// Adds a graphics layer without any visible transformation.
fun Modifier.withPlainLayer() = graphicsLayer(rotationZ = 0f)

fun intToHex(i: Int): String {
    if (i == 0) return "0"

    val buf = CharArray(8)
    // Each nibble, most significant first, indexes F4.b_2.a; masking with 0xf keeps every index in
    // 0..15, even for negative i.
    buf[0] = F4.b_2.a[i shr 28 and 0xf]
    buf[1] = F4.b_2.a[i shr 24 and 0xf]
    buf[2] = F4.b_2.a[i shr 20 and 0xf]
    buf[3] = F4.b_2.a[i shr 16 and 0xf]
    buf[4] = F4.b_2.a[i shr 12 and 0xf]
    buf[5] = F4.b_2.a[i shr 8 and 0xf]
    buf[6] = F4.b_2.a[i shr 4 and 0xf]
    buf[7] = F4.b_2.a[i and 0xF]

    // Skip leading zero digits; at least one digit is non-zero here.
    val offset = buf.indexOfFirst { it != '0' }
    return buf.concatToString(offset, 8)
}
