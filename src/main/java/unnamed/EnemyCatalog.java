/*
 * Holds a fixed list of enemy archetypes, built once when the class loads and shared through a
 * static field.
 */
package unnamed;

import java.util.List;

public abstract class EnemyCatalog {
    public static final List<EnemyArchetype> enemyDefinitions;

    static {
        // Six entries, one per EnemyKind in the enum's order. Each gives the kind, a Spanish and
        // an English name, three numbers, and a Spanish and an English description. Only the boss
        // entry has 900 as its first number and 0 as its third.
        enemyDefinitions = CollectionsKt.listOf(new EnemyArchetype[]{
                new EnemyArchetype(EnemyKind.TRACKER, "Rastreador", "Tracker", 62.0f, 0.28f, 1.25f, "Cazador de grupo", "Pack hunter"),
                new EnemyArchetype(EnemyKind.CHARGER, "Embistidor", "Charger", 145.0f, 0.38f, 1.05f, "Carga telegrafiada y drenaje alto", "Telegraphed rush and heavy drain"),
                new EnemyArchetype(EnemyKind.SPITTER, "Escupidor", "Spitter", 95.0f, 0.31f, 0.92f, "Presi\u00f3n de sombra a distancia", "Ranged shadow pressure"),
                new EnemyArchetype(EnemyKind.EXTINGUISHER, "Apagador", "Extinguisher", 175.0f, 0.42f, 0.75f, "Zona de drenaje; prioridad t\u00e1ctica", "Drain zone; tactical priority"),
                new EnemyArchetype(EnemyKind.ECHO, "Eco", "Echo", 125.0f, 0.34f, 1.05f, "Ataca tu \u00faltima posici\u00f3n iluminada", "Attacks your last lit position"),
                new EnemyArchetype(EnemyKind.BOSS, "El Coro Hueco", "The Hollow Choir", 900.0f, 0.8f, 0.0f, "Jefe de tres fases", "Three-phase boss")
        });
    }
}
