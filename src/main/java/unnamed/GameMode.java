/*
 * Two run modes, STORY and ECHOES; GameView passes the chosen one into each new run session.
 */
package unnamed;

public enum GameMode {
    STORY,
    ECHOES
    ;
}
