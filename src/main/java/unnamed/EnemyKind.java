/*
 * The six enemy kinds, one for each entry of EnemyCatalog's list.
 */
package unnamed;

public enum EnemyKind {
    TRACKER,
    CHARGER,
    SPITTER,
    EXTINGUISHER,
    ECHO,
    BOSS
}
