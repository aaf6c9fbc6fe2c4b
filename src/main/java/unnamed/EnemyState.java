/*
 * Six states an enemy can be in, from SEEKING through DEAD.
 */
package unnamed;

public enum EnemyState {
    SEEKING,
    TELEGRAPH,
    CHARGING,
    STUNNED,
    PLANTING,
    DEAD
}
