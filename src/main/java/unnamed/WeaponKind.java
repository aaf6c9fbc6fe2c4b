/*
 * Five weapon kinds; each WeaponSpec names one as its id.
 */
package unnamed;

public enum WeaponKind {
    RIFLE,
    NEEDLE,
    FANAL,
    ROSETTE,
    CANTICLE
}
