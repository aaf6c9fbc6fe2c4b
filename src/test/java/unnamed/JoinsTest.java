/*
 * Checks several joins where a wrong result would show. These are string splitting and progression
 * emptiness, seeded enemy queues, and the boss core sequence in the developer arena.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.guanelfi.cinerisveil.AppHarness;
import com.guanelfi.cinerisveil.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The places where the first commit named one thing two ways, checked where a wrong join would
 * change a result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h720dp-land-mdpi")
public class JoinsTest {
    /**
     * A fixed settings snapshot shared by every run built here, so the seeded queues differ only
     * by seed.
     */
    static final SettingsSnapshot SETTINGS = new SettingsSnapshot(1.05f, false, false, 1.0f, Quality.MEDIUM, 0.8f, 0.9f, Language.EN, true,
            ColorMode.DEFAULT, 1.0f, false, 0.12f, 0.35f, false, 1.0f, true);

    @Test
    public void splitKeepsEmptyFieldsWithOneDelimiterOrSeveral() {
        // Each delimiter ends a field, so both empty fields between delimiters and a trailing
        // empty field are kept.
        assertEquals(Arrays.asList("a", "", "b", ""), StringsKt.split("a,,b,", new char[]{','}));
        assertEquals(Arrays.asList("whole"), StringsKt.split("whole", new char[]{','}));
        // Any char in the set splits, and two delimiters in a row, here the two newlines, give one
        // empty field.
        assertEquals(Arrays.asList("1", "2", "", "3", "4"), StringsKt.split("1,2\n\n3;4", new char[]{',', '\n', ';'}));
        assertEquals(Arrays.asList("no delimiter"), StringsKt.split("no delimiter", new char[]{',', ';'}));
        // A progression that counts down from 5 to 1 with step -1 holds values, so it must be
        // neither empty nor equal to EMPTY.
        IntProgression descending = new IntProgression(5, 1, -1);
        assertFalse(descending.isEmpty());
        assertNotEquals(IntProgression.EMPTY, descending);
    }

    static ArrayList firstWave(long seed) {
        // The spawn queue is copied into a new list so that comparisons between runs see the queue
        // as it was first built.
        Run run = new Run(GameMode.ECHOES, WeaponCatalog.findWeapon(WeaponKind.RIFLE), SETTINGS, seed, false, new SoundPlayer(null, SETTINGS), Chamber.CATHEDRAL, false);
        return new ArrayList(run.spawnQueue);
    }

    @Test
    public void theSameSeedQueuesTheSameEnemies() {
        // Seed 42 queues nine enemies, and the same seed must give the same queue.
        assertEquals(9, firstWave(42L).size());
        assertEquals(firstWave(42L), firstWave(42L));
        assertNotEquals(firstWave(42L), firstWave(43L));
    }

    @Test
    public void bossCoresFallOnlyInTheirOrderAndAWrongOneRestoresThemAll() {
        MainActivity activity = AppHarness.launchToMain();
        AppHarness.clickKey(activity, "developer_arena");
        Run run = activity.gameView.session;
        // The enemy at index 5 of the arena's list is taken to be the boss.
        Enemy boss = (Enemy) run.enemies.get(5);
        // Damage of 60% of max health is expected to stop at half health and move the fight to
        // phase 2, so the extra damage is lost at the phase threshold.
        run.damageEnemy(boss, boss.maxHealth * 0.6f, run.player.pos);
        assertEquals(2, run.bossPhase);
        assertEquals(boss.maxHealth * 0.5f, boss.health, 0.0f);
        BossCore first = (BossCore) run.cores.get((Integer) run.coreOrder.get(0));
        BossCore wrong = (BossCore) run.cores.get((Integer) run.coreOrder.get(2));
        // Cores must fall in coreOrder; the first one in the order goes inactive.
        run.damageCore(first, 200.0f);
        assertFalse(first.active);
        float lumen = run.player.lumen;
        // Hitting the third core out of turn reactivates the first and resets the wrong core to
        // 110 health and pulse 1. It also sets sequenceIndex back to 0 and costs the player 10
        // lumen.
        run.damageCore(wrong, 200.0f);
        assertTrue(first.active);
        assertEquals(110.0f, wrong.health, 0.0f);
        assertEquals(1.0f, wrong.pulse, 0.0f);
        assertEquals(0, run.sequenceIndex);
        assertEquals(lumen - 10.0f, run.player.lumen, 0.0f);
        // Destroying every core in order is expected to move the fight to phase 3 and leave the
        // boss at 280 health.
        for (Object index : run.coreOrder) {
            run.damageCore((BossCore) run.cores.get((Integer) index), 200.0f);
        }
        assertEquals(3, run.bossPhase);
        assertEquals(280.0f, boss.health, 0.0f);
    }
}
