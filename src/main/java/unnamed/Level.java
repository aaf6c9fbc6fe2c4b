/*
 * Builds a 34 by 27 tile grid (918 cells, index y*34+x) in one of two fixed layouts, chosen by
 * whether the chamber is TEST_CHAMBER, and answers spatial queries on it. A tile value of 0 is
 * open. isSolid treats any other value as a wall, and castRay stops at any nonzero tile and
 * reports its value. Doors are cells whose index is mapped to a light threshold in thresholds, and
 * applyLight rewrites them to 0 or 2. Collision, line of sight, breadth-first distances and
 * raycasting all read the same tiles array, so they see every setTile and applyLight change at
 * once. Coordinates outside the grid count as solid.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Level {
    public final Chamber chamber;
    /**
     * Row-major cells, 34 per row and 27 rows; 0 is open and any other value blocks movement and
     * rays.
     */
    public final int[] tiles;
    /**
     * Maps a toIndex cell index to the light level at or above which that door opens; only addDoor
     * adds entries.
     */
    public final HashMap thresholds;

    public Level(Chamber chamber) {
        this.chamber = chamber;
        tiles = new int[918];
        thresholds = new HashMap();
        // The test layout fills every cell solid, carves one room spanning columns 2 to 31 and
        // rows 4 to 22, then writes nonzero tiles back into it.
        if (chamber == Chamber.TEST_CHAMBER) {
            Arrays.fill(tiles, 0, 918, 1);
            openRect(2, 4, 31, 22);
            int last = MathUtil.progressionLastElement(5, 29, 4);
            // The loop below ends only when x equals last, so last must lie on 5 + 4k; this guard
            // skips it when last is below the start.
            if (5 <= last) {
                int x = 5;
                while (true) {
                    // Value 4 on the room's first open row makes these cells solid again for
                    // movement and rays.
                    setTile(x, 4, 4);
                    if (x == last) {
                        break;
                    }
                    x += 4;
                }
            }

            int last1 = MathUtil.progressionLastElement(7, 27, 5);
            if (7 <= last1) {
                int x = 7;
                while (true) {
                    setTile(x, 7, 3);
                    setTile(x, 20, 3);
                    if (x == last1) {
                        break;
                    }
                    x += 5;
                }
            }

            setTile(17, 12, 5);
            setTile(17, 14, 5);
            return;
        }

        // The other layout carves several separate open areas out of a solid fill; rectangles that
        // share a row or column merge into one space.
        Arrays.fill(tiles, 0, 918, 1);
        openRect(2, 8, 27, 18);
        openRect(2, 4, 27, 7);
        openRect(2, 19, 27, 22);
        openRect(29, 7, 32, 19);
        openRect(4, 24, 16, 25);
        openRect(15, 1, 26, 2);
        // Writes 0 to the cells x and x+1 on rows 7 and 19 for every fourth x starting at 4.
        int last = MathUtil.progressionLastElement(4, 27, 4);
        if (4 <= last) {
            int x = 4;
            while (true) {
                setTile(x, 7, 0);
                int xp1 = x + 1;
                setTile(xp1, 7, 0);
                setTile(x, 19, 0);
                setTile(xp1, 19, 0);
                if (x == last) {
                    break;
                }
                x += 4;
            }
        }

        int last1 = MathUtil.progressionLastElement(6, 26, 4);
        if (6 <= last1) {
            int x = 6;
            while (true) {
                setTile(x, 9, 3);
                setTile(x, 17, 3);
                if (x == last1) {
                    break;
                }
                x += 4;
            }
        }

        setTile(11, 12, 5);
        setTile(11, 13, 5);
        setTile(18, 11, 5);
        setTile(18, 15, 5);
        setTile(23, 13, 3);
        setTile(25, 10, 5);
        setTile(25, 16, 5);
        // Each door cell starts as tile 2, which is solid, and keeps its threshold until
        // applyLight opens or closes it; doors on row 23, row 3 and column 28 sit in the walls
        // between carved areas.
        addDoor(10, 23, 4);
        addDoor(11, 23, 4);
        addDoor(20, 7, 7);
        addDoor(21, 7, 7);
        addDoor(20, 19, 7);
        addDoor(21, 19, 7);
        addDoor(28, 12, 9);
        addDoor(28, 13, 9);
        addDoor(20, 3, 7);
        addDoor(21, 3, 7);

        // Fixed positions of value-4 tiles on row 4, row 22 and column 32.
        for (Number a : (List<Number>) ListsKt.listOf(new Integer[]{5, 9, 13, 17, 21, 25})) {
            setTile(a.intValue(), 4, 4);
        }

        for (Number b : (List<Number>) ListsKt.listOf(new Integer[]{7, 15, 23})) {
            setTile(b.intValue(), 22, 4);
        }

        for (Number c : (List<Number>) ListsKt.listOf(new Integer[]{9, 12, 15, 18})) {
            setTile(32, c.intValue(), 4);
        }

        setTile(31, 9, 5);
        setTile(31, 17, 5);
        setTile(29, 13, 3);
    }

    /**
     * No bounds check: callers keep 0 <= x < 34 and 0 <= y < 27, otherwise the index lands on
     * another cell or off the array, e.g. (34,0) gives 34, the same as (0,1).
     */
    public static int toIndex(int x, int y) {
        return y * 34 + x;
    }

    /**
     * Positions are in tile units, one unit per cell, so (24.5, 13.0) lies in column 24, row 13; a
     * new list of new Vec2 objects is built on each call.
     */
    public static List spawnPoints() {
        return ListsKt.listOf(new Vec2[]{
                new Vec2(11.0f, 7.5f),
                new Vec2(15.0f, 7.5f),
                new Vec2(19.0f, 7.5f),
                new Vec2(11.0f, 18.5f),
                new Vec2(15.0f, 18.5f),
                new Vec2(24.5f, 13.0f)
        });
    }

    /**
     * A door opens (0) when light is at least its threshold and closes (2) otherwise, e.g. light 7
     * opens threshold-4 and threshold-7 doors but keeps threshold-9 doors shut; other cells are
     * untouched.
     */
    public final void applyLight(int light) {
        for (Map.Entry entry : (Set<Map.Entry>) this.thresholds.entrySet()) {
            int index = ((Number) entry.getKey()).intValue();
            int state = light >= ((Number) entry.getValue()).intValue() ? 0 : 2;
            this.tiles[index] = state;
        }
    }

    // Breadth-first step distances from the start cell to every reachable open cell.
    public final int[] computeDistances(Vec2 start) {
        int[] dist = new int[918];
        int j = 0;
        while (j < 918) {
            // MAX_VALUE marks a cell as unreachable; solid cells and cells cut off from the start
            // keep it.
            dist[j] = Integer.MAX_VALUE;
            j++;
        }

        // The start is first moved to an open spot by findOpenPoint, then clamped so its cell
        // stays on the grid.
        Vec2 start1 = findOpenPoint(start);
        int startX = MathUtil.coerceInInt((int) Math.floor(start1.x), 0, 33);
        int startY = MathUtil.coerceInInt((int) Math.floor(start1.y), 0, 26);
        // If the resolved cell is still solid, every entry is returned as MAX_VALUE.
        if (isSolid(startX, startY)) {
            return dist;
        }

        ArrayDeque queue = new ArrayDeque();
        int startKey = toIndex(startX, startY);
        dist[startKey] = 0;
        queue.addLast(startKey);
        // drArr holds x offsets and dcArr holds y offsets, giving the four orthogonal neighbours
        // and no diagonals.
        int[] drArr = new int[]{1, -1, 0, 0};
        int[] dcArr = new int[]{0, 0, 1, -1};
        while (!queue.isEmpty()) {
            Integer key = (Integer) queue.removeFirst();
            // Reverses toIndex, e.g. key 35 gives x=1 and y=1.
            int x = key.intValue() % 34;
            int y = key.intValue() / 34;
            int nextDist = dist[key.intValue()] + 1;

            for (int i = 0; i < 4; i++) {
                int dr = drArr[i];
                int dc = dcArr[i];
                int nx = x + dr;
                int ny = y + dc;
                if (nx >= 0 && nx < 34 && ny >= 0 && ny < 27 && !isSolid(nx, ny)) {
                    int nKey = toIndex(nx, ny);
                    // Every step costs 1 and the queue is first-in first-out, so a cell's first
                    // assignment is already its shortest distance; this check stops a cell from
                    // being queued twice.
                    if (nextDist < dist[nKey]) {
                        dist[nKey] = nextDist;
                        queue.addLast(nKey);
                    }
                }
            }
        }

        return dist;
    }

    /**
     * Both bounds are inclusive, so openRect(2,4,31,22) opens 30 by 19 cells. Nothing happens when
     * minY > maxY, rows are skipped when minX > maxX, and setTile drops cells that fall off the
     * grid.
     */
    public final void openRect(int minX, int minY, int maxX, int maxY) {
        if (minY <= maxY) {
            while (true) {
                if (minX <= maxX) {
                    int x = minX;
                    while (true) {
                        setTile(x, minY, 0);
                        if (x == maxX) {
                            break;
                        }
                        x++;
                    }
                }

                if (minY == maxY) {
                    return;
                }

                minY++;
            }
        }
    }

    /**
     * A second call on the same cell replaces its threshold.
     */
    public final void addDoor(int x, int y, int threshold) {
        setTile(x, y, 2);
        Integer key = toIndex(x, y);
        Integer value = threshold;
        this.thresholds.put(key, value);
    }

    public final boolean isSolid(int x, int y) {
        // Anything outside the grid reads as 1, so the area beyond the edge behaves as wall.
        return (x >= 0 && x < 34 && y >= 0 && y < 27 ? this.tiles[toIndex(x, y)] : 1) != 0;
    }

    public final boolean isFree(float x, float y, float radius) {
        // Tests the four corners of a square of half-size radius plus its centre, e.g. (3.5, 5.5)
        // with radius 0.16 checks x and y from floor(3.34) to floor(3.66), all in cell (3,5).
        float r = -radius;
        float[][] points = new float[][]{{r, r}, {radius, r}, {r, radius}, {radius, radius}, {0.0f, 0.0f}};
        for (float[] point : points) {
            int tx = (int) Math.floor(x + point[0]);
            int ty = (int) Math.floor(y + point[1]);
            if (isSolid(tx, ty)) {
                return false;
            }
        }

        return true;
    }

    public final boolean hasLineOfSight(Vec2 from, Vec2 to) {
        float dx = to.x - from.x;
        float dy = to.y - from.y;
        float dist = (float) Math.sqrt(dx * dx + dy * dy);
        if (dist < 0.05f) {
            return true;
        }

        // Samples run about every 0.14 units strictly between the endpoints, so the cells holding
        // from and to are not tested by themselves. A distance of 1.0 gives 7 steps with samples
        // at t = 1/7 up to 6/7; a distance below 0.14 gives 1 step, no samples and true.
        int steps = (int) (dist / 0.14f);
        if (steps < 1) {
            steps = 1;
        }

        for (int i = 1; i < steps; i++) {
            float t = (float) i / steps;
            int tx = (int) Math.floor(from.x + dx * t);
            int ty = (int) Math.floor(from.y + dy * t);
            if (isSolid(tx, ty)) {
                return false;
            }
        }

        return true;
    }

    public final boolean moveWithCollision(Vec2 pos, float dx, float dy, float radius) {
        // Each axis is tried on its own, x first and then y from the possibly updated x, so a
        // blocked diagonal move still slides along a wall. pos is changed in place, and the result
        // is true if either axis moved.
        boolean moved = false;
        float nx = pos.x + dx;
        if (isFree(nx, pos.y, radius)) {
            pos.x = nx;
            moved = true;
        }

        float ny = pos.y + dy;
        if (isFree(pos.x, ny, radius)) {
            pos.y = ny;
            moved = true;
        }

        return moved;
    }

    public final Vec2 findOpenPoint(Vec2 desired) {
        // The 0.16 clearance is the radius tested; a point that passes is returned as a copy.
        if (isFree(desired.x, desired.y, 0.16f)) {
            return new Vec2(desired.x, desired.y);
        }

        int cx = (int) Math.floor(desired.x);
        int cy = (int) Math.floor(desired.y);

        // Search growing squares around the desired cell for the first open cell.
        for (int radius = 1; radius < 6; radius++) {
            // Each pass scans the whole square of side 2r+1, including cells already checked at
            // smaller r, row by row from the top left. The first open cell wins and its centre is
            // returned.
            int oy = -radius;
            if (oy <= radius) {
                while (true) {
                    int ox = -radius;
                    if (ox <= radius) {
                        while (true) {
                            int x = cx + ox;
                            int y = cy + oy;
                            if (!isSolid(x, y)) {
                                return new Vec2(x + 0.5f, y + 0.5f);
                            }

                            if (ox == radius) {
                                break;
                            }

                            ox++;
                        }
                    }

                    if (oy == radius) {
                        break;
                    }

                    oy++;
                }
            }
        }

        // If no open cell lies within 5 cells, this fixed point is returned without being checked.
        return new Vec2(5.5f, 12.5f);
    }

    public final RayHit castRay(Vec2 pos, float angle, float maxDistance) {
        double d = angle;
        float dirX = (float) Math.cos(d);
        float dirY = (float) Math.sin(d);
        int cellX = (int) Math.floor(pos.x);
        int cellY = (int) Math.floor(pos.y);
        // deltaDist is the ray length needed to cross one whole cell along that axis; a near-zero
        // direction component gets 1e30 so that axis is never stepped.
        float deltaDistX = Math.abs(dirX) < 1.0e-5f ? 1.0e30f : Math.abs(1.0f / dirX);
        float deltaDistY = Math.abs(dirY) < 1.0e-5f ? 1.0e30f : Math.abs(1.0f / dirY);
        int stepX;
        int stepY;
        float sideDistX;
        if (dirX < 0.0f) {
            stepX = -1;
            // sideDist starts as the ray length to the first grid line, e.g. pos.x 3.25 moving
            // right gives (4 - 3.25) * deltaDistX.
            sideDistX = (pos.x - cellX) * deltaDistX;
        } else {
            stepX = 1;
            sideDistX = (cellX + 1.0f - pos.x) * deltaDistX;
        }

        float sideDistY;
        if (dirY < 0.0f) {
            stepY = -1;
            sideDistY = (pos.y - cellY) * deltaDistY;
        } else {
            stepY = 1;
            sideDistY = (cellY + 1.0f - pos.y) * deltaDistY;
        }

        int side = 0;
        int tile = 1;
        float distance = 0.0f;
        int steps = 0;

        // Grid traversal (DDA) until a non-empty tile, the range limit or the step cap.
        while (distance < maxDistance && steps++ < 128) {
            if (sideDistX < sideDistY) {
                sideDistX += deltaDistX;
                cellX += stepX;
                side = 0;
                // distance becomes the ray length to the grid line just crossed, which is the
                // entry point of the new cell.
                distance = sideDistX - deltaDistX;
            } else {
                sideDistY += deltaDistY;
                cellY += stepY;
                side = 1;
                distance = sideDistY - deltaDistY;
            }

            // Leaving the grid counts as hitting tile 1, and the returned cell is then the
            // off-grid one.
            if (cellX < 0 || cellX >= 34 || cellY < 0 || cellY >= 27) {
                tile = 1;
                break;
            }

            tile = this.tiles[toIndex(cellX, cellY)];
            if (tile != 0) {
                break;
            }
        }

        // The distance is kept at least 1e-4, so the result is always positive.
        if (distance < 1.0e-4f) {
            distance = 1.0e-4f;
        }

        // wallX is the fractional hit position along the face: after crossing an x line (side 0)
        // it uses y, so a hit at y = 5.3 gives about 0.3.
        float hitCoord = side == 0 ? pos.y + distance * dirY : pos.x + distance * dirX;
        float wallX = hitCoord - (float) Math.floor(hitCoord);
        // The distance is capped at maxDistance. When range or the 128-step cap ends the loop,
        // tile is the last open value 0; if no step ran, tile stays 1 and the start cell is
        // reported.
        return new RayHit(distance > maxDistance ? maxDistance : distance, tile, side, cellX, cellY, wallX);
    }

    public final void setTile(int x, int y, int value) {
        // Writes outside the grid are ignored, which lets layout code name cells past the edges.
        if (x >= 0 && x < 34 && y >= 0 && y < 27) {
            this.tiles[toIndex(x, y)] = value;
        }
    }
}
