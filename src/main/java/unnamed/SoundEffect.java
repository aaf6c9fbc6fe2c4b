/*
 * The sixteen effects AudioController loads into its SoundPool, one resource each.
 */
package unnamed;

public enum SoundEffect {
    SHOT,
    SHOT_HEAVY,
    BEAM,
    HIT,
    ENEMY_DIE,
    EMBER,
    DRAIN,
    DASH,
    FLARE,
    LOW_LUMEN,
    WAVE,
    BOSS,
    TELEGRAPH,
    WRONG_CORE,
    VICTORY,
    DEATH
}
