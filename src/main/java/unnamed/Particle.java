/*
 * Particle state: position and velocity vectors, remaining and maximum life, size and an int kind.
 * Only life can be reassigned, but pos and velocity refer to Vec2 objects whose coordinates are
 * public and mutable. So equality and hash can change after construction. FilterPredicate kind 3
 * treats a particle as finished once life is at or below zero.
 */
package unnamed;

public final class Particle {
    public float life;
    public final float maxLife;
    public final int kind;
    public final Vec2 pos;
    public final float size;
    public final Vec2 velocity;

    public Particle(Vec2 pos, Vec2 velocity, float life, float maxLife, float size, int kind) {
        this.pos = pos;
        this.velocity = velocity;
        this.life = life;
        this.maxLife = maxLife;
        this.size = size;
        this.kind = kind;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Particle)) {
            return false;
        }
        Particle particle = (Particle) obj;
        // Vectors compare through Vec2.equals and the floats through Float.compare, so NaN matches
        // NaN and 0.0f differs from -0.0f.
        return this.pos.equals(particle.pos) && this.velocity.equals(particle.velocity) && Float.compare(this.life, particle.life) == 0 && Float.compare(this.maxLife, particle.maxLife) == 0 && Float.compare(this.size, particle.size) == 0 && this.kind == particle.kind;
    }

    @Override
    public final int hashCode() {
        // Hashes the same six fields that equals checks, in the same order, so equal particles
        // hash alike.
        int result = this.pos.hashCode() * 31;
        result = (this.velocity.hashCode() + result) * 31;
        result = HashUtil.hashCombine(this.life, result, 31);
        result = HashUtil.hashCombine(this.maxLife, result, 31);
        result = HashUtil.hashCombine(this.size, result, 31);
        return Integer.hashCode(this.kind) + result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Particle(pos=");
        sb.append(this.pos);
        sb.append(", velocity=");
        sb.append(this.velocity);
        sb.append(", life=");
        sb.append(this.life);
        sb.append(", maxLife=");
        sb.append(this.maxLife);
        sb.append(", size=");
        sb.append(this.size);
        sb.append(", kind=");
        sb.append(this.kind);
        sb.append(")");
        return sb.toString();
    }
}
