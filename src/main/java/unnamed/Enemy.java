package unnamed;

/**
 * One Umbra of a run. pos, health, speed, seed and the state timers change as it acts.
 */
public final class Enemy {
    public final int id;
    public final EnemyKind type;
    public final Vec2 pos;
    public float health;
    public float maxHealth;
    public final float radius;
    public float speed;
    public int seed;
    public boolean active;
    public EnemyState state;
    public float stateTimer;
    public float attackCooldown;
    public float flashTimer;
    public float stunnedTimer;
    public Vec2 chargeDir;
    public Vec2 targetPos;

    /**
     * The eighth argument is the per-enemy factor Run draws in 0.8–2.0; nothing reads it back, so
     * it is not kept.
     */
    public Enemy(int id, EnemyKind type, Vec2 pos, float health, float maxHealth, float radius, float speed, float variation, int seed) {
        super();
        this.id = id;
        this.type = type;
        this.pos = pos;
        this.health = health;
        this.maxHealth = maxHealth;
        this.radius = radius;
        this.speed = speed;
        this.seed = seed;
        // Every enemy starts active and seeking, with its timers at zero and no charge aimed yet.
        this.active = true;
        this.state = EnemyState.SEEKING;
        this.chargeDir = new Vec2(0.0f, 0.0f);
        this.targetPos = new Vec2(pos.x, pos.y);
    }
}
