package unnamed;

/**
 * Why a run ended; MainActivity picks the results title by it.
 */
public enum RunEndReason {
    DEATH,
    STORY_VICTORY,
    ECHOES_VICTORY,
    ABANDONED
}
