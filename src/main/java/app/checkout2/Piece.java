/*
 * Immutable value type describing one animated piece: position, size, colour, shape, timing and
 * spin. equals, hashCode and toString cover all eight fields, so two pieces built from the same
 * arguments compare equal and hash alike.
 */
package app.checkout2;

import app.checkout2.ComposeNodeUtil;
import app.checkout2.ColorValue;

public final class Piece {
    public final float height;
    public final float spin;
    public final float width;
    public final float x;
    /**
     * Packed colour value; compared and formatted through ColorValue rather than as a raw number.
     */
    public final long color;
    public final int delay;
    public final int duration;
    public final boolean round;

    public Piece(float f, float f2, float f3, long j, boolean z, int i, int i2, float f4) {
        this.x = f;
        this.width = f2;
        this.height = f3;
        this.color = j;
        this.round = z;
        this.duration = i;
        this.delay = i2;
        this.spin = f4;
    }

    /**
     * A reference match returns early; an object of another class is never equal.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Piece)) {
            return false;
        }
        Piece piece = (Piece) obj;
        // Float.compare counts NaN as equal to NaN and tells 0.0f from -0.0f, unlike ==; the
        // colour goes through ColorValue.isEqual.
        return Float.compare(this.x, piece.x) == 0 && Float.compare(this.width, piece.width) == 0 && Float.compare(this.height, piece.height) == 0 && ColorValue.isEqual(this.color, piece.color) && this.round == piece.round && this.duration == piece.duration && this.delay == piece.delay && Float.compare(this.spin, piece.spin) == 0;
    }

    /**
     * Starts from x times 31 and folds in width, height, colour, round, duration and delay through
     * ComposeNodeUtil helpers. spin's hash is added last, so every field that equals compares also
     * feeds the hash.
     */
    public final int hashCode() {
        return Float.hashCode(this.spin) + ComposeNodeUtil.combineInt(this.delay, ComposeNodeUtil.combineInt(this.duration, ComposeNodeUtil.combineBoolean(ComposeNodeUtil.combineLong(ComposeNodeUtil.combineFloat(this.height, ComposeNodeUtil.combineFloat(this.width, Float.hashCode(this.x) * 31, 31), 31), 31, this.color), 31, this.round), 31), 31);
    }

    /**
     * The colour appears as ColorValue.formatColor text, not as the raw long.
     */
    public final String toString() {
        String strFormatColor = ColorValue.formatColor(this.color);
        return "Piece(x=" + this.x + ", width=" + this.width + ", height=" + this.height + ", color=" + strFormatColor + ", round=" + this.round + ", duration=" + this.duration + ", delay=" + this.delay + ", spin=" + this.spin + ")";
    }
}
