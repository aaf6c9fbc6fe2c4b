package unnamed;

/**
 * What AudioController plays: nothing, the menu loop, or a run's combat and tension layers.
 */
public enum MusicTrack {
    NONE,
    MENU,
    GAME
}
