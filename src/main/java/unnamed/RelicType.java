/*
 * Names twelve relic kinds as constants, carrying no data of their own.
 */
package unnamed;

public enum RelicType {
    WIDOW_WICK, ASH_EYE, COMMUNION, VOW_OF_SILENCE, BONE_LANTERN, BLACK_TITHE,
    GLASS_PRAYER, LAST_MERCY, CHOIR_NAIL, PROCESSION, CENSER, HOLLOW_HALO;
}
