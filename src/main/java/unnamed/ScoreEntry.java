/*
 * Immutable record of one score result: score, wave, mode, weapon and timestamp. Equality, hashing
 * and text are built from all five fields.
 */
package unnamed;

public final class ScoreEntry {
    public final int score;
    public final int wave;
    public final GameMode mode;
    public final WeaponKind weapon;
    public final long timestamp;

    public ScoreEntry(final int score, final int wave, final GameMode mode, final WeaponKind weapon, final long timestamp) {
        super();
        this.score = score;
        this.wave = wave;
        this.mode = mode;
        this.weapon = weapon;
        this.timestamp = timestamp;
    }

    /**
     * Two entries are equal only when all five fields match, so the same score and wave at
     * different timestamps stay distinct. Mode and weapon are compared by identity.
     */
    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ScoreEntry)) {
            return false;
        }
        final ScoreEntry scoreEntry = (ScoreEntry)o;
        if (!(this.score == scoreEntry.score)) {
            return false;
        }
        if (!(this.wave == scoreEntry.wave)) {
            return false;
        }
        if (!(this.mode == scoreEntry.mode)) {
            return false;
        }
        if (!(this.weapon == scoreEntry.weapon)) {
            return false;
        }
        return this.timestamp == scoreEntry.timestamp;
    }

    @Override
    public final int hashCode() {
        // Combines the same five fields with multiplier 31, so equal entries hash alike.
        return ((((Integer.hashCode(this.score) * 31 + Integer.hashCode(this.wave)) * 31 + this.mode.hashCode()) * 31 + this.weapon.hashCode()) * 31 + Long.hashCode(this.timestamp));
    }

    @Override
    public final String toString() {
        return "ScoreEntry(score=" + this.score + ", wave=" + this.wave + ", mode=" + this.mode + ", weapon=" + this.weapon + ", timestamp=" + this.timestamp + ")";
    }
}
