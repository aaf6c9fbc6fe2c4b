/*
 * Immutable record of one projected item: horizontal position x, top and bottom, size, distance
 * and an occluded flag, with value equality, hashing and text output. Every field is a final
 * primitive, so an instance's equality and hash never change once it is built, which makes it
 * usable as a map key or set element.
 */
package unnamed;

public final class Projection {
    public final float bottom;
    public final float distance;
    public final boolean occluded;
    public final float size;
    public final float top;
    public final float x;

    public Projection(float x, float top, float bottom, float size, float distance, boolean occluded) {
        this.x = x;
        this.top = top;
        this.bottom = bottom;
        this.size = size;
        this.distance = distance;
        this.occluded = occluded;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Projection)) {
            return false;
        }
        Projection projection = (Projection) obj;
        // Float.compare makes NaN fields equal to each other and separates 0.0f from -0.0f,
        // matching the Float.hashCode values used below.
        return Float.compare(this.x, projection.x) == 0 && Float.compare(this.top, projection.top) == 0 && Float.compare(this.bottom, projection.bottom) == 0 && Float.compare(this.size, projection.size) == 0 && Float.compare(this.distance, projection.distance) == 0 && this.occluded == projection.occluded;
    }

    @Override
    public final int hashCode() {
        // Combines the same six fields as equals, in the same order, so equal projections hash
        // alike.
        int result = Float.hashCode(this.x) * 31;
        result = HashUtil.hashCombine(this.top, result, 31);
        result = HashUtil.hashCombine(this.bottom, result, 31);
        result = HashUtil.hashCombine(this.size, result, 31);
        result = HashUtil.hashCombine(this.distance, result, 31);
        return Boolean.hashCode(this.occluded) + result;
    }

    @Override
    public final String toString() {
        float x = this.x;
        float top = this.top;
        float bottom = this.bottom;
        float size = this.size;
        float distance = this.distance;
        boolean occluded = this.occluded;
        StringBuilder sb = new StringBuilder();
        sb.append("Projection(x=");
        sb.append(x);
        sb.append(", top=");
        sb.append(top);
        sb.append(", bottom=");
        sb.append(bottom);
        sb.append(", size=");
        sb.append(size);
        sb.append(", distance=");
        sb.append(distance);
        sb.append(", occluded=");
        sb.append(occluded);
        sb.append(")");
        return sb.toString();
    }
}
