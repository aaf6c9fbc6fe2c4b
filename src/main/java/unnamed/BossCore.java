/*
 * Mutable state of one boss core: its index, position, health starting at 110, active flag and
 * pulse value. Equality, hashing and text are built from all of them.
 */
package unnamed;

public final class BossCore {
    public final int index;
    public final Vec2 pos;
    public float health;
    public boolean active;
    public float pulse;

    public BossCore(final int index, final Vec2 pos) {
        super();
        this.index = index;
        this.pos = pos;
        // Every core starts at 110, the fixed maximum that toString reports.
        this.health = 110.0f;
        this.active = true;
        this.pulse = 0.0f;
    }

    /**
     * health, active and pulse can change and are part of equals and hashCode. A core's hash
     * therefore changes as it takes damage, so don't rely on it as a key in hash-based collections
     * while it changes.
     */
    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BossCore)) {
            return false;
        }
        final BossCore other = (BossCore) o;
        if (!(this.index == other.index)) {
            return false;
        }
        if (!(this.pos == null ? other.pos == null : this.pos.equals(other.pos))) {
            return false;
        }
        if (Float.compare(this.health, other.health) != 0) {
            return false;
        }
        if (Float.compare(110.0f, 110.0f) != 0) {
            return false;
        }
        if (!(this.active == other.active)) {
            return false;
        }
        return Float.compare(this.pulse, other.pulse) == 0;
    }

    @Override
    public final int hashCode() {
        return ((((Integer.hashCode(this.index) * 31 + this.pos.hashCode()) * 31 + Float.hashCode(this.health)) * 31 + Float.hashCode(110.0f)) * 31 + Boolean.hashCode(this.active)) * 31 + Float.hashCode(this.pulse);
    }

    @Override
    public final String toString() {
        return "BossCore(index=" + this.index + ", pos=" + this.pos + ", health=" + this.health + ", maxHealth=110.0, active=" + this.active + ", pulse=" + this.pulse + ")";
    }
}
