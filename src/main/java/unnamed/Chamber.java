package unnamed;

/**
 * The two level layouts. CATHEDRAL is the main chamber of every run; TEST_CHAMBER holds the
 * developer arena's gallery.
 */
public enum Chamber {
    CATHEDRAL,
    TEST_CHAMBER
}
