/*
 * Mutable 2D float vector with subtraction, normalization and value equality. Each operation
 * returns a new vector and leaves both operands unchanged.
 */
package unnamed;

public final class Vec2 {
    public float x;
    public float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final Vec2 minus(Vec2 vec2) {
        return new Vec2(this.x - vec2.x, this.y - vec2.y);
    }

    public final Vec2 normalized() {
        // Math.hypot avoids overflow when squaring. Lengths under 1e-4 give the zero vector rather
        // than dividing by a near-zero length; (3, 4) has length 5 and normalizes to (0.6, 0.8).
        float sqrt = (float) Math.hypot(this.x, this.y);
        if (sqrt < 1.0E-4f) {
            return new Vec2(0.0f, 0.0f);
        }
        return new Vec2(this.x / sqrt, this.y / sqrt);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Vec2)) {
            return false;
        }
        Vec2 vec2 = (Vec2) obj;
        return Float.compare(this.x, vec2.x) == 0 && Float.compare(this.y, vec2.y) == 0;
    }

    @Override
    public final int hashCode() {
        // x and y are public and mutable, so this hash changes whenever they do.
        return (Float.hashCode(this.x) * 31) + Float.hashCode(this.y);
    }

    @Override
    public final String toString() {
        float x = this.x;
        float y = this.y;
        StringBuilder sb = new StringBuilder();
        sb.append("Vec2(x=");
        sb.append(x);
        sb.append(", y=");
        sb.append(y);
        sb.append(")");
        return sb.toString();
    }
}
