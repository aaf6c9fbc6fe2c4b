package unnamed;

/**
 * AudioController.resumePlayback switches on the ordinal, so the order must stay NONE, MENU, GAME.
 */
public enum MusicTrack {
    NONE,
    MENU,
    GAME
}
