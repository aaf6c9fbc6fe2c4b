/*
 * Holds a fixed list of five weapon specifications, each with Spanish and English names and
 * descriptions plus numeric stats, and looks one up by its kind.
 */
package unnamed;

import java.util.List;
import java.util.NoSuchElementException;

public abstract class WeaponCatalog {
    /**
     * Raw-typed, so elements come back as Object and must be cast to WeaponSpec; entries keep
     * declaration order, rifle first.
     */
    public static final List weapons = ListsKt.listOf(new WeaponSpec[]{
            new WeaponSpec(WeaponKind.RIFLE, "Rifle-linterna", "Lantern Rifle", "Equilibrado. Cada disparo abre la oscuridad y consume 6 Lumen.", "Balanced. Every shot cuts through darkness and spends 6 Lumen.", 6.0f, 32.0f, 0.26f, 11.5f, 0.0f, 3584),
            new WeaponSpec(WeaponKind.NEEDLE, "Aguja", "Needle", "Precisa y brutal. Un destello caro para blancos prioritarios.", "Precise and severe. One costly gleam for priority targets.", 10.0f, 68.0f, 0.56f, 16.0f, 0.0f, 3584),
            new WeaponSpec(WeaponKind.FANAL, "Fanal", "Hand Lantern", "Cono corto y barato que empuja grupos, pero exige acercarse.", "A cheap short cone that pushes groups, but demands proximity.", 4.0f, 23.0f, 0.38f, 5.1f, 0.34f, 3072),
            new WeaponSpec(WeaponKind.ROSETTE, "Roseta", "Rose Window", "Carga 0.7 s y rompe la penumbra con una explosión costosa.", "Charges for 0.7 s, then breaks the gloom with a costly burst.", 16.0f, 94.0f, 1.15f, 10.0f, 0.62f, 2048),
            new WeaponSpec(WeaponKind.CANTICLE, "Cántico", "Canticle", "Rayo continuo. Mantenerlo encendido derrite Umbras y tu reserva.", "A continuous beam. Holding it melts Umbras and your reserve.", 10.0f, 54.0f, 0.08f, 9.5f, 0.0f, 1536)});

    /**
     * Scans in order and returns the first entry whose id is kind; null or unlisted kinds reach
     * the exception.
     */
    public static WeaponSpec findWeapon(WeaponKind kind) {
        for (Object obj : weapons) {
            if (((WeaponSpec) obj).id == kind) {
                return (WeaponSpec) obj;
            }
        }
        // Callers get an unchecked exception instead of null when no entry matches.
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }
}
