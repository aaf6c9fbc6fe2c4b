/*
 * Mutable state of the player: a position, view angles, current and maximum lumen, a set of float
 * cooldown and timer values, the last shot position and the last forward movement. A new instance
 * starts at full lumen (100 of 100) with every cooldown and timer at zero. equals, hashCode and
 * toString cover all seventeen fields. Since most of them are mutable, an instance used as a hash
 * key or set element is lost once any of those fields changes.
 */
package unnamed;

public final class PlayerState {
    public final Vec2 pos;
    public float angle;
    public float pitch;
    public float lumen;
    public float maxLumen;
    public float dashCooldown;
    public float flareCooldown;
    public float invulnerable;
    public float weaponCooldown;
    public float charge;
    public float blindTimer;
    public float drainFlash;
    public float shotRevealTimer;
    public float flareRevealTimer;
    public float lowLumenWarningTimer;
    public Vec2 lastShotPos;
    public float lastMoveForward;

    public PlayerState(Vec2 pos) {
        super();
        this.pos = pos;
        this.angle = 0.0f;
        this.pitch = 0.0f;
        this.lumen = 100.0f;
        this.maxLumen = 100.0f;
        this.dashCooldown = 0.0f;
        this.flareCooldown = 0.0f;
        this.invulnerable = 0.0f;
        this.weaponCooldown = 0.0f;
        this.charge = 0.0f;
        this.blindTimer = 0.0f;
        this.drainFlash = 0.0f;
        this.shotRevealTimer = 0.0f;
        this.flareRevealTimer = 0.0f;
        this.lowLumenWarningTimer = 0.0f;
        // The default last shot position is a fixed point, not taken from the pos argument.
        this.lastShotPos = new Vec2(5.5f, 12.5f);
        this.lastMoveForward = 0.0f;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PlayerState)) return false;
        PlayerState that = (PlayerState) other;
        // Float fields use Float.compare, so NaN equals NaN and 0.0 differs from -0.0; the two
        // Vec2 fields use Vec2.equals.
        return this.pos.equals(that.pos)
                && Float.compare(this.angle, that.angle) == 0
                && Float.compare(this.pitch, that.pitch) == 0
                && Float.compare(this.lumen, that.lumen) == 0
                && Float.compare(this.maxLumen, that.maxLumen) == 0
                && Float.compare(this.dashCooldown, that.dashCooldown) == 0
                && Float.compare(this.flareCooldown, that.flareCooldown) == 0
                && Float.compare(this.invulnerable, that.invulnerable) == 0
                && Float.compare(this.weaponCooldown, that.weaponCooldown) == 0
                && Float.compare(this.charge, that.charge) == 0
                && Float.compare(this.blindTimer, that.blindTimer) == 0
                && Float.compare(this.drainFlash, that.drainFlash) == 0
                && Float.compare(this.shotRevealTimer, that.shotRevealTimer) == 0
                && Float.compare(this.flareRevealTimer, that.flareRevealTimer) == 0
                && Float.compare(this.lowLumenWarningTimer, that.lowLumenWarningTimer) == 0
                && this.lastShotPos.equals(that.lastShotPos)
                && Float.compare(this.lastMoveForward, that.lastMoveForward) == 0;
    }

    @Override
    public int hashCode() {
        // Fields are folded in the same order that equals lists them; a field added to the class
        // belongs in equals, hashCode and toString alike, so the three stay consistent.
        int h = pos.hashCode();
        // The hash of pos is multiplied by 31 here before angle is combined; each later float
        // field passes the running hash to HashUtil.hashCombine unchanged.
        h = HashUtil.hashCombine(angle, h * 31, 31);
        h = HashUtil.hashCombine(pitch, h, 31);
        h = HashUtil.hashCombine(lumen, h, 31);
        h = HashUtil.hashCombine(maxLumen, h, 31);
        h = HashUtil.hashCombine(dashCooldown, h, 31);
        h = HashUtil.hashCombine(flareCooldown, h, 31);
        h = HashUtil.hashCombine(invulnerable, h, 31);
        h = HashUtil.hashCombine(weaponCooldown, h, 31);
        h = HashUtil.hashCombine(charge, h, 31);
        h = HashUtil.hashCombine(blindTimer, h, 31);
        h = HashUtil.hashCombine(drainFlash, h, 31);
        h = HashUtil.hashCombine(shotRevealTimer, h, 31);
        h = HashUtil.hashCombine(flareRevealTimer, h, 31);
        h = HashUtil.hashCombine(lowLumenWarningTimer, h, 31);
        // The hash of lastShotPos is added and multiplied by hand, and the hash of lastMoveForward
        // is added last with no further multiplier.
        h = (h + lastShotPos.hashCode()) * 31;
        return h + Float.hashCode(lastMoveForward);
    }

    @Override
    public String toString() {
        return "PlayerState(pos=" + pos + ", angle=" + angle + ", pitch=" + pitch + ", lumen=" + lumen
                + ", maxLumen=" + maxLumen + ", dashCooldown=" + dashCooldown + ", flareCooldown=" + flareCooldown
                + ", invulnerable=" + invulnerable + ", weaponCooldown=" + weaponCooldown + ", charge=" + charge
                + ", blindTimer=" + blindTimer + ", drainFlash=" + drainFlash + ", shotRevealTimer=" + shotRevealTimer
                + ", flareRevealTimer=" + flareRevealTimer + ", lowLumenWarningTimer=" + lowLumenWarningTimer
                + ", lastShotPos=" + lastShotPos + ", lastMoveForward=" + lastMoveForward + ")";
    }
}
