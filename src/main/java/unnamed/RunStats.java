/*
 * Carries the immutable summary of one finished run, with plain values set once in the
 * constructor. SaveStore.recordRun reads it to decide what it records and which weapons the run
 * unlocks.
 */
package unnamed;

import java.util.List;

/**
 * What Run.endRun hands to MainActivity.onRunFinished. hitCount counts attacks and combo the
 * attacks that hit; time is in whole seconds.
 */
public final class RunStats {
    public final GameMode mode;
    public final RunEndReason reason;
    /**
     * recordRun unlocks NEEDLE when the score is at least 5000.
     */
    public final int score;
    /**
     * recordRun unlocks FANAL when this is at least 3.
     */
    public final int wave;
    public final int kills;
    public final int maxStreak;
    public final int hitCount;
    public final int combo;
    public final int emberCount;
    /**
     * The given list is stored as it is and is not copied.
     */
    public final List relics;
    public final WeaponKind weapon;
    public final int time;
    public final long seed;

    public RunStats(GameMode mode, RunEndReason reason, int score, int wave, int kills, int maxStreak, int hitCount, int combo, int emberCount, List relics, WeaponKind weapon, int time, long seed) {
        this.mode = mode;
        this.reason = reason;
        this.score = score;
        this.wave = wave;
        this.kills = kills;
        this.maxStreak = maxStreak;
        this.hitCount = hitCount;
        this.combo = combo;
        this.emberCount = emberCount;
        this.relics = relics;
        this.weapon = weapon;
        this.time = time;
        this.seed = seed;
    }
}
