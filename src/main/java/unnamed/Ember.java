/*
 * Mutable record of one ember: id, position and restore amount are fixed, while remaining, pulse
 * and active change over time. equals and hashCode cover all six fields, so changing remaining,
 * pulse or active changes the hash, and an ember held in a hash-based set or as a map key is then
 * not found.
 */
package unnamed;

public final class Ember {
    public final int id;
    public final Vec2 pos;
    public float remaining;
    public final float restore;
    public float pulse;
    public boolean active;

    public Ember(int id, Vec2 pos, float remaining, float restore) {
        super();
        this.id = id;
        this.pos = pos;
        this.remaining = remaining;
        this.restore = restore;
        this.pulse = 0.0f;
        this.active = true;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Ember)) return false;
        Ember that = (Ember) other;
        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0.
        return this.id == that.id
                && this.pos.equals(that.pos)
                && Float.compare(this.remaining, that.remaining) == 0
                && Float.compare(this.restore, that.restore) == 0
                && Float.compare(this.pulse, that.pulse) == 0
                && this.active == that.active;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(active)
                + HashUtil.hashCombine(
                        pulse,
                        HashUtil.hashCombine(restore, HashUtil.hashCombine(remaining, (pos.hashCode() + Integer.hashCode(id) * 31) * 31, 31), 31),
                        31
                );
    }

    @Override
    public String toString() {
        return "Ember(id=" + id + ", pos=" + pos + ", remaining=" + remaining + ", restore=" + restore + ", pulse=" + pulse
                + ", active=" + active + ")";
    }
}
