/*
 * Accumulates pointer movement into an offset packed as two floats in one Long, with x in the high
 * 32 bits and y in the low 32 bits. consume adds each change's position minus its previousPosition
 * and measures the result either by length or by its absolute value along one axis. It returns the
 * unspecified value below the threshold and the overshoot past it otherwise. publishState writes
 * the current packed offset into a CounterState's counter.
 */
package app.orders

import geometry.OffsetMath
import gestures.DragOrientation
import input.PointerChange
import state.CounterState
import streams.InputSource
import tasks.ErrorListener
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.abs
import kotlin.math.sign

/**
 * Accumulates packed pointer offsets until they reach a threshold, optionally along a single
 * [DragOrientation] axis. On failure the accumulated [packedOffset] is stored into the
 * [CounterState] held in [target].
 */
class OffsetAccumulator(
    @JvmField val target: Any?, // DragOrientation, CounterState or InputSource
    @JvmField var packedOffset: Long,
) : ErrorListener {

    // 256 KiB
    constructor(source: InputSource) : this(source, 262144L)

    /**
     * Reads target as a DragOrientation or null. packedOffset keeps the full sum, and only the
     * returned value has the threshold taken off.
     */
    fun consume(change: PointerChange, dragMultiplier: Float): Long {
        val scrollDelta = change.previousPosition
        val cDelta = OffsetMath.minus(change.position, scrollDelta)

        val newOffset = OffsetMath.plus(packedOffset, cDelta)
        packedOffset = newOffset

        val orientation = target as DragOrientation?
        val totalVal = if (orientation == null) OffsetMath.distance(newOffset) else abs(
            axisValue(
                newOffset
            )
        )
        // Below the threshold: packed unspecified offset (NaN, NaN)
        if (!(totalVal >= dragMultiplier)) return 9205357640488583168L

        // For example, offset (30, 40) with threshold 10 has length 50 and unit direction (0.6,
        // 0.8). The direction scales to (6, 8), so the result is (24, 32).
        return if (orientation == null) {
            val total = OffsetMath.distance(packedOffset)
            val dx = Float.fromBits((packedOffset shr 32).toInt()) / total
            val dy = Float.fromBits((packedOffset and 0xffffffffL).toInt()) / total
            val thresholdPacked = OffsetMath.scale(
                dragMultiplier,
                (dy.toRawBits().toLong() and 0xffffffffL) or (dx.toRawBits().toLong() shl 32)
            )
            val remaining = OffsetMath.minus(packedOffset, thresholdPacked)
            remaining
        } else {
            // consume drag multiplier amount along primary axis, keep cross
            val primary = axisValue(packedOffset)
            // For example, a horizontal x of -25 with threshold 10 has sign -1, so consumed = -25
            // + 10 = -15, while y passes through unchanged.
            val consumed = primary - sign(primary) * dragMultiplier
            val cross = Float.fromBits(
                (if (orientation == DragOrientation.Horizontal) packedOffset and 0xffffffffL else packedOffset shr 32).toInt()
            )
            val dx = if (orientation == DragOrientation.Horizontal) consumed else cross
            val dy = if (orientation == DragOrientation.Horizontal) cross else consumed
            (dx.toRawBits().toLong() shl 32) or (dy.toRawBits().toLong() and 0xffffffffL)
        }
    }

    override fun publishState(event: Exception?) {
        val state = target as CounterState
        (state.counter as AtomicLong).set(packedOffset)
    }

    /**
     * Horizontal selects the high 32 bits, which hold x. Any other orientation, including null,
     * selects the low 32 bits, which hold y.
     */
    fun axisValue(changes: Long): Float = Float.fromBits(
        (if (target as DragOrientation? == DragOrientation.Horizontal) changes shr 32 else changes and 0xffffffffL).toInt()
    )

}
