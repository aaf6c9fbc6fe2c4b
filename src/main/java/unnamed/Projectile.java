/*
 * Projectile record: id, position, velocity, radius, lumen drain and an int kind are set once at
 * construction, while age and active change afterwards. Every projectile starts at age 0 and
 * active. No field holds lifetime or telegraph; equals, hashCode and toString write constants
 * where those values appear.
 */
package unnamed;

public final class Projectile {
    public final int id;
    public final Vec2 pos;
    public final Vec2 velocity;
    public final float radius;
    public final float lumenDrain;
    public final int kind;
    public float age;
    public boolean active;

    public Projectile(int id, Vec2 pos, Vec2 velocity, float radius, float lumenDrain, int kind) {
        super();
        this.id = id;
        this.pos = pos;
        this.velocity = velocity;
        this.radius = radius;
        this.lumenDrain = lumenDrain;
        this.kind = kind;
        this.age = 0.0f;
        this.active = true;
    }

    // Lifetime (4.5) and telegraph (0.0) are fixed values for every projectile.
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Projectile)) return false;
        Projectile that = (Projectile) other;
        // The two constant comparisons always hold, so only the eight instance fields decide
        // equality. Age and active are among them, so a projectile's hash changes as it ages.
        return this.id == that.id
                && this.pos.equals(that.pos)
                && this.velocity.equals(that.velocity)
                && Float.compare(this.radius, that.radius) == 0
                && Float.compare(this.lumenDrain, that.lumenDrain) == 0
                && Float.compare(4.5f, 4.5f) == 0
                && this.kind == that.kind
                && Float.compare(this.age, that.age) == 0
                && Float.compare(0.0f, 0.0f) == 0
                && this.active == that.active;
    }

    @Override
    public int hashCode() {
        int h = Integer.hashCode(id);
        h = (h * 31 + pos.hashCode()) * 31;
        h = (h + velocity.hashCode()) * 31;
        h = HashUtil.hashCombine(radius, h, 31);
        h = HashUtil.hashCombine(lumenDrain, h, 31);
        // The constants still feed the hash, adding the same contribution to every projectile.
        h = HashUtil.hashCombine(4.5f, h, 31);
        h = (h + Integer.hashCode(kind)) * 31;
        h = HashUtil.hashCombine(age, h, 31);
        h = HashUtil.hashCombine(0.0f, h, 31);
        return h + Boolean.hashCode(active);
    }

    @Override
    public String toString() {
        return "Projectile(id=" + id + ", pos=" + pos + ", velocity=" + velocity + ", radius=" + radius
                + ", lumenDrain=" + lumenDrain + ", lifetime=4.5, kind=" + kind + ", age=" + age
                + ", telegraph=0.0, active=" + active + ")";
    }
}
