/*
 * Holds a fixed catalogue of twelve relics and looks entries up by id. Each RelicInfo pairs a
 * RelicType with two names and two effect descriptions, one Spanish and one English, matching the
 * two Language constants. The class is abstract and has only static members, so it serves as a
 * holder and is never instantiated. The list is built once when the class is loaded, and findRelic
 * scans it in the order given here. Adding a relic means adding a RelicType constant and an entry
 * here, or findRelic will throw for it.
 */
package unnamed;

import java.util.List;
import java.util.NoSuchElementException;

public abstract class Relics {
    /**
     * Within each entry the text runs Spanish name, English name, Spanish description, English
     * description.
     */
    public static final List relics = ListsKt.listOf(new RelicInfo[]{
        new RelicInfo(RelicType.WIDOW_WICK, "Mecha de viuda", "Widow Wick", "Disparar cuesta 1 Lumen menos; Paso Fantasma cuesta el doble.", "Shots cost 1 less Lumen; Phantom Step costs twice as much."),
        new RelicInfo(RelicType.ASH_EYE, "Ojo de ceniza", "Ash Eye", "Con menos de 25 Lumen ves siluetas a través de los muros.", "Below 25 Lumen, silhouettes become visible through walls."),
        new RelicInfo(RelicType.COMMUNION, "Comunión", "Communion", "Recoger una brasa ciega durante 1 s a Umbras cercanas.", "Collecting an ember blinds nearby Umbras for 1 second."),
        new RelicInfo(RelicType.VOW_OF_SILENCE, "Voto de silencio", "Vow of Silence", "Destello queda sellado; matar reinicia Paso Fantasma.", "Flare is sealed; every kill resets Phantom Step."),
        new RelicInfo(RelicType.BONE_LANTERN, "Linterna de hueso", "Bone Lantern", "Las brasas duran el doble, pero restauran 25% menos.", "Embers last twice as long, but restore 25% less."),
        new RelicInfo(RelicType.BLACK_TITHE, "Diezmo negro", "Black Tithe", "Con combo 3+ las bajas devuelven más Lumen; fuera de combate pierdes 0.5/s.", "At combo 3+, kills return more Lumen; out of combat drains 0.5/s."),
        new RelicInfo(RelicType.GLASS_PRAYER, "Oración de vidrio", "Glass Prayer", "Destello cuesta la mitad, pero enfurece a todas las Umbras durante 3 s.", "Flare costs half, but enrages every Umbra for 3 seconds."),
        new RelicInfo(RelicType.LAST_MERCY, "Última misericordia", "Last Mercy", "Una vez por run, llegar a 0 te devuelve 20 Lumen y rompe el combo.", "Once per run, reaching 0 restores 20 Lumen and breaks the combo."),
        new RelicInfo(RelicType.CHOIR_NAIL, "Clavo del coro", "Choir Nail", "Cada impacto consecutivo abarata el siguiente; fallar consume 2 Lumen extra.", "Consecutive hits cheapen the next shot; missing spends 2 extra Lumen."),
        new RelicInfo(RelicType.PROCESSION, "Procesión", "Procession", "Avanzar regenera lentamente; permanecer quieto drena luz.", "Moving forward regenerates slowly; standing still drains light."),
        new RelicInfo(RelicType.CENSER, "Incensario", "Censer", "La estela del Paso quema Umbras; Destello tarda 40% más en volver.", "The Step trail burns Umbras; Flare takes 40% longer to return."),
        new RelicInfo(RelicType.HOLLOW_HALO, "Halo hueco", "Hollow Halo", "Máximo 130 Lumen, pero las brasas no pueden elevarte por encima de 80.", "Maximum 130 Lumen, but embers cannot lift you above 80.")
    });

    /**
     * A linear scan returns the first entry with the given id, so a duplicated id would hide every
     * later entry. An id with no entry, including null, ends in NoSuchElementException rather than
     * a null return.
     */
    public static RelicInfo findRelic(RelicType id) {
        for (RelicInfo info : (List<RelicInfo>) relics) {
            if (info.id == id) {
                return info;
            }
        }
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }
}
