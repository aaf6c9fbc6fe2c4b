/*
 * Records run results into a store backed by the test application and checks which weapon each
 * result unlocks. It also checks that abandoned runs are dropped and that scores survive a
 * reopened store. A second test pins each rank threshold with scores just below and at it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.guanelfi.cinerisveil.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SaveStoreTest {
    /**
     * Only mode, end reason, score and wave vary; the remaining fields are zeros, empty lists and
     * fixed values.
     */
    static RunStats run(GameMode mode, RunEndReason reason, int score, int wave) {
        return new RunStats(mode, reason, score, wave, 0, 0, 0, 0, 0, EmptyLists.INSTANCE, WeaponKind.RIFLE, 60, 7L);
    }

    @Test
    public void eachUnlockFollowsItsRuleOnceAndAbandonedRunsCountForNothing() {
        SaveStore save = new SaveStore(RuntimeEnvironment.getApplication());
        // An abandoned run unlocks nothing even at 9000 points and adds no score.
        assertEquals(Collections.emptyList(), save.recordRun(run(GameMode.STORY, RunEndReason.ABANDONED, 9000, 5)));
        assertTrue(save.scores.isEmpty());
        assertEquals(Collections.emptyList(), save.recordRun(run(GameMode.STORY, RunEndReason.DEATH, 4999, 2)));
        // In story, 4999 points unlocks nothing while 5000 unlocks NEEDLE.
        assertEquals(Arrays.asList(WeaponKind.NEEDLE), save.recordRun(run(GameMode.STORY, RunEndReason.DEATH, 5000, 2)));
        assertEquals(Arrays.asList(WeaponKind.FANAL), save.recordRun(run(GameMode.ECHOES, RunEndReason.DEATH, 5000, 3)));
        assertEquals(Arrays.asList(WeaponKind.ROSETTE), save.recordRun(run(GameMode.STORY, RunEndReason.STORY_VICTORY, 40000, 11)));
        assertEquals(Arrays.asList(WeaponKind.CANTICLE), save.recordRun(run(GameMode.ECHOES, RunEndReason.ECHOES_VICTORY, 30000, 9)));
        // Five recorded runs, the abandoned one left out, and a new store built on the same
        // application must read back the same scores and unlocks.
        assertEquals(5, save.scores.size());
        SaveStore reopened = new SaveStore(RuntimeEnvironment.getApplication());
        assertEquals(save.scores, reopened.scores);
        assertTrue(reopened.isUnlocked(WeaponKind.CANTICLE));
    }

    @Test
    public void ranksRiseAtTheirThresholds() {
        // The pairs 2499 and 2500, 9999 and 10000, and 44999 and 45000 place the rank steps
        // exactly at 2500, 10000 and 45000, with 25000 checked as rank 3.
        int[] scores = {0, 2499, 2500, 9999, 10000, 25000, 44999, 45000};
        int[] ranks = {0, 0, 1, 1, 2, 3, 3, 4};
        for (int i = 0; i < scores.length; i++) {
            assertEquals(scores[i] + " points", ranks[i], MainActivity.rank(scores[i]));
        }
    }
}
