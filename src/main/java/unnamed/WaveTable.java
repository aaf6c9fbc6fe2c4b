/*
 * Fixed schedule of ten enemy waves, built once at class load. Each WaveDefinition gets a number
 * from 1 to 10 and a list of EnemyKind values built by joining runs from repeat with plus. So each
 * wave lists its kinds in grouped runs, trackers first. Sizes range from 6 in wave 1 up to 23 in
 * wave 10 (12 trackers, 4 chargers, 3 spitters, 2 extinguishers and 2 echoes).
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class WaveTable {
    public static final List waves;

    static {
        List<WaveDefinition> listOf = ListsKt.listOf(new WaveDefinition(1, repeat(EnemyKind.TRACKER, 6)), new WaveDefinition(2, CollectionsKt.plus(repeat(EnemyKind.TRACKER, 7), repeat(EnemyKind.SPITTER, 1))), new WaveDefinition(3, CollectionsKt.plus(repeat(EnemyKind.TRACKER, 7), repeat(EnemyKind.CHARGER, 2))), new WaveDefinition(4, CollectionsKt.plus(CollectionsKt.plus(repeat(EnemyKind.TRACKER, 8), repeat(EnemyKind.SPITTER, 2)), repeat(EnemyKind.EXTINGUISHER, 1))), new WaveDefinition(5, CollectionsKt.plus(CollectionsKt.plus(repeat(EnemyKind.TRACKER, 9), repeat(EnemyKind.CHARGER, 2)), repeat(EnemyKind.SPITTER, 2))), new WaveDefinition(6, CollectionsKt.plus(CollectionsKt.plus(repeat(EnemyKind.TRACKER, 8), repeat(EnemyKind.EXTINGUISHER, 2)), repeat(EnemyKind.ECHO, 1))), new WaveDefinition(7, CollectionsKt.plus(CollectionsKt.plus(repeat(EnemyKind.TRACKER, 10), repeat(EnemyKind.CHARGER, 3)), repeat(EnemyKind.SPITTER, 2))), new WaveDefinition(8, CollectionsKt.plus(CollectionsKt.plus(repeat(EnemyKind.TRACKER, 10), repeat(EnemyKind.EXTINGUISHER, 2)), repeat(EnemyKind.ECHO, 2))), new WaveDefinition(9, CollectionsKt.plus(CollectionsKt.plus(CollectionsKt.plus(repeat(EnemyKind.TRACKER, 11), repeat(EnemyKind.CHARGER, 3)), repeat(EnemyKind.SPITTER, 3)), repeat(EnemyKind.ECHO, 1))), new WaveDefinition(10, CollectionsKt.plus(CollectionsKt.plus(CollectionsKt.plus(CollectionsKt.plus(repeat(EnemyKind.TRACKER, 12), repeat(EnemyKind.CHARGER, 4)), repeat(EnemyKind.SPITTER, 3)), repeat(EnemyKind.EXTINGUISHER, 2)), repeat(EnemyKind.ECHO, 2))));
        // listOf returns a fixed-size Arrays.asList view, so waves cannot grow or shrink.
        waves = listOf;
    }

    /**
     * Builds a list of count copies of one kind. Zero gives an empty list; a negative count makes
     * new ArrayList throw IllegalArgumentException.
     */
    public static ArrayList repeat(EnemyKind enemyKind, int count) {
        ArrayList arrayList = new ArrayList(count);
        int added = 0;
        while (added < count) {
            added++;
            arrayList.add(enemyKind);
        }
        return arrayList;
    }
}
