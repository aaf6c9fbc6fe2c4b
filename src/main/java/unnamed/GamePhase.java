/*
 * Lists the five game phases, from TUTORIAL to FINISHED.
 */
package unnamed;

public enum GamePhase {
    TUTORIAL,
    WAVE,
    INTERMISSION,
    RELIC_CHOICE,
    FINISHED
}
