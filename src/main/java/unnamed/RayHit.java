/*
 * An immutable value that holds one castRay result: the distance, the hit tile value, side (0
 * after crossing an x grid line, 1 after a y line), the hit cell, and wallX, the fractional hit
 * position along the face. equals compares the floats with Float.compare, so NaN equals NaN and
 * 0.0 differs from -0.0. hashCode combines the same six fields in the same order, so it agrees
 * with equals.
 */
package unnamed;

public final class RayHit {
    public final float distance;
    public final int tile;
    public final int side;
    /**
     * mapX and mapY can lie outside the grid when the ray left it.
     */
    public final int mapX;
    public final int mapY;
    public final float wallX;

    public RayHit(float distance, int tile, int side, int mapX, int mapY, float wallX) {
        this.distance = distance;
        this.tile = tile;
        this.side = side;
        this.mapX = mapX;
        this.mapY = mapY;
        this.wallX = wallX;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RayHit)) return false;
        RayHit other = (RayHit) o;
        if (Float.compare(this.distance, other.distance) != 0) return false;
        if (this.tile != other.tile) return false;
        if (this.side != other.side) return false;
        if (this.mapX != other.mapX) return false;
        if (this.mapY != other.mapY) return false;
        return Float.compare(this.wallX, other.wallX) == 0;
    }

    @Override
    public final int hashCode() {
        int result = Float.hashCode(distance);
        result = 31 * result + Integer.hashCode(tile);
        result = 31 * result + Integer.hashCode(side);
        result = 31 * result + Integer.hashCode(mapX);
        result = 31 * result + Integer.hashCode(mapY);
        result = 31 * result + Float.hashCode(wallX);
        return result;
    }

    @Override
    public final String toString() {
        return "RayHit(distance=" + distance + ", tile=" + tile + ", side=" + side + ", mapX=" + mapX + ", mapY=" + mapY + ", wallX=" + wallX + ")";
    }
}
