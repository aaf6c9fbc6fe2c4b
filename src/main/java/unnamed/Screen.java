/*
 * Enumerates the app's nine screens, from splash and calibration through the game to results.
 */
package unnamed;

public enum Screen {
    SPLASH,
    CALIBRATION,
    MAIN,
    LOADOUT,
    MURAL,
    SETTINGS,
    CREDITS,
    GAME,
    RESULTS
    ;
}
