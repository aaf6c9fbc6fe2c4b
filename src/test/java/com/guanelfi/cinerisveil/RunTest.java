/*
 * Plays whole runs through the real activity and GameView on a landscape 1080×720 configuration.
 * Some tests start the view's own loop through AppHarness and feed it touches and sensor events.
 * Others step Run.update by hand so that the outcome does not depend on timing. Helpers seed
 * tutorial_seen, start a STORY run, abandon a run through its dialogs or put the player's light
 * out. The tests check the tutorial, combat, relic choice, the developer arena, gyro aiming,
 * pausing, results, the mural and unlocks. Each test that starts the loop stops it again so that
 * its thread does not outlive the test.
 */
package com.guanelfi.cinerisveil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.HashSet;

import unnamed.Chamber;
import unnamed.Enemy;
import unnamed.EnemyKind;
import unnamed.EnemyState;
import unnamed.GamePhase;
import unnamed.GameView;
import unnamed.MusicTrack;
import unnamed.RelicType;
import unnamed.Run;
import unnamed.Screen;
import unnamed.Vec2;
import unnamed.WeaponKind;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h720dp-land-mdpi")
public class RunTest {
    /**
     * The stored tutorial_seen flag decides whether the STORY run opens in its tutorial.
     */
    static MainActivity startStory(boolean tutorialSeen) {
        AppHarness.stored("tutorial_seen", tutorialSeen);
        MainActivity activity = AppHarness.launchToMain();
        AppHarness.clickKey(activity, "play");
        AppHarness.clickKey(activity, "start");
        assertEquals(Screen.GAME, activity.screen);
        return activity;
    }

    /**
     * Back opens the pause dialog. Its negative button leads to a second dialog, and that dialog's
     * positive button ends the run. The test then waits for the loop to reach the results.
     */
    static void abandon(MainActivity activity) {
        activity.onBackPressed();
        AppHarness.press(DialogInterface.BUTTON_NEGATIVE);
        AppHarness.press(DialogInterface.BUTTON_POSITIVE);
        AppHarness.await("the results", () -> activity.screen == Screen.RESULTS);
    }

    /** Puts the player's light out; the run ends on the first frame the world is not frozen. */
    static void dieIn(Run run) {
        run.player.lumen = 0.0f;
        // The loop is capped at 60 frames so that a run that never finishes cannot hang the test.
        for (int frame = 0; frame < 60 && run.phase != GamePhase.FINISHED; frame++) {
            run.update();
        }
        // Runs the main thread's pending posts, so that the screen change the finished run asks
        // for takes effect.
        AppHarness.idle();
    }

    @Test
    public void onlyTheFirstStoryRunStartsInTheTutorialAndItsSkipButtonEndsIt() {
        // Registers media info for the combat and tension tracks so that both players can start
        // when the run opens.
        for (int id : new int[]{R.raw.music_combat, R.raw.music_tension}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + id), new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
        MainActivity activity = startStory(false);
        assertEquals(MusicTrack.GAME, activity.audio.currentTrack);
        assertTrue(activity.audio.combatPlayer.isPlaying());
        assertTrue(activity.audio.tensionPlayer.isPlaying());
        GameView view = AppHarness.startLoop(activity);
        Run run = view.session;
        assertEquals(GamePhase.TUTORIAL, run.phase);
        // The touch lands at the centre of the skip button and is handled by the running loop, so
        // the test waits for the stored flag.
        RectF skip = view.layout.skipRect;
        AppHarness.touch(view, MotionEvent.ACTION_DOWN, skip.centerX(), skip.centerY());
        AppHarness.await("the tutorial to be recorded", () -> activity.save.flag("tutorial_seen"));
        assertEquals(GamePhase.WAVE, run.phase);
        abandon(activity);
        AppHarness.stopLoop(view);
        // tutorial_seen is now stored, so the retried run starts directly in WAVE.
        AppHarness.clickKey(activity, "retry");
        assertEquals(GamePhase.WAVE, activity.gameView.session.phase);
    }

    @Test
    public void theTutorialGoesOnToWavesWhenItsEmberBurnsOutUnpicked() {
        Run run = startStory(false).gameView.session;
        // The tutorial timer is set to 6.0 and one update is run before the enemies are struck.
        run.tutorialTimer = 6.0f;
        run.update();
        for (Object item : run.enemies) {
            run.damageEnemy((Enemy) item, 1000.0f, run.player.pos);
        }
        // Killing the tutorial's enemies must have dropped an ember, which is shown by its
        // positive id.
        assertTrue(run.emberId > 0);
        // The ember is never picked up. The test allows up to 1200 frames for it to burn out and
        // stops as soon as the phase leaves TUTORIAL.
        for (int frame = 0; frame < 1200 && run.phase == GamePhase.TUTORIAL; frame++) {
            run.update();
        }
        AppHarness.idle();
        assertEquals(GamePhase.WAVE, run.phase);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theWallSlicesOfAFrameEndAtTheViewsRightEdge() {
        GameView view = startStory(true).gameView;
        // A one-element array lets the anonymous Canvas below update the maximum, since a local
        // variable it captures must stay unchanged.
        float[] farthestLeft = {0.0f};
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 720, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                // Records the largest left edge of any drawn rectangle, which is the start of the
                // rightmost wall slice.
                farthestLeft[0] = Math.max(farthestLeft[0], left);
                super.drawRect(left, top, right, bottom, paint);
            }
        };
        // The scene is drawn once without the loop. The two assertions require the last slice to
        // start within 10 pixels of the 1080-pixel edge but not at or past it.
        view.renderer.drawScene(canvas, view.layout, false);
        assertTrue("a slice starts at " + farthestLeft[0], farthestLeft[0] < 1080.0f);
        assertTrue(farthestLeft[0] > 1070.0f);
    }

    @Test
    public void firingAtAnEnemyInFrontKillsItAndScores() {
        MainActivity activity = startStory(true);
        Run run = activity.gameView.session;
        Enemy target = Run.createEnemyDefault(run, EnemyKind.TRACKER, new Vec2(7.5f, 13.0f), 4);
        GameView view = AppHarness.startLoop(activity);
        // Holds the fire button down until the loop has killed the target.
        AppHarness.touch(view, MotionEvent.ACTION_DOWN, view.layout.fireX, view.layout.fireY);
        AppHarness.await("the kill", () -> !target.active);
        AppHarness.touch(view, MotionEvent.ACTION_UP, view.layout.fireX, view.layout.fireY);
        // Firing spends lumen, and the music volume must fall below 100 as the lumen drops.
        AppHarness.await("the music to follow the lumen", () -> activity.audio.masterVolume < 100.0f);
        AppHarness.stopLoop(view);
        assertTrue(run.kills >= 1);
        assertTrue(run.score >= 100);
        assertTrue(run.player.lumen < 100.0f);
    }

    @Test
    public void clearingEchoesWaveThreeOffersThreeRelicsAndATapTakesOne() {
        MainActivity activity = AppHarness.launchToMain();
        AppHarness.clickKey(activity, "echoes");
        AppHarness.clickKey(activity, "start");
        Run run = activity.gameView.session;
        // Kills every enemy in each wave until the relic choice appears, which must happen after
        // wave 3.
        AppHarness.clearWaves(run, () -> run.phase == GamePhase.RELIC_CHOICE);
        assertEquals(3, run.wave);
        assertEquals(3, run.relicChoices.size());
        // The middle offer is remembered, so that the touch on the middle slot can be checked to
        // take exactly that relic.
        RelicType offered = (RelicType) run.relicChoices.get(1);
        GameView view = AppHarness.startLoop(activity);
        RectF slot = view.layout.slotRects[1];
        AppHarness.touch(view, MotionEvent.ACTION_DOWN, slot.centerX(), slot.centerY());
        AppHarness.await("the relic", () -> run.phase == GamePhase.INTERMISSION);
        AppHarness.stopLoop(view);
        assertEquals(1, run.relics.size());
        assertEquals(offered, run.relics.get(0));
    }

    @Test
    public void theDeveloperArenaHoldsTheSixArchetypesFrozen() {
        MainActivity activity = AppHarness.launchToMain();
        AppHarness.clickKey(activity, "developer_arena");
        Run run = activity.gameView.session;
        assertTrue(run.developerMode);
        HashSet kinds = new HashSet();
        // Copies the first enemy's position before 120 frames pass. At the end the enemy must
        // still be there, with zero speed.
        Vec2 before = new Vec2(((Enemy) run.enemies.get(0)).pos.x, ((Enemy) run.enemies.get(0)).pos.y);
        for (int frame = 0; frame < 120; frame++) {
            run.update();
        }
        for (Object item : run.enemies) {
            Enemy enemy = (Enemy) item;
            kinds.add(enemy.type);
            assertEquals(0.0f, enemy.speed, 0.0f);
            // In the arena, EXTINGUISHERs stay PLANTING and every other kind stays SEEKING.
            assertEquals(enemy.type == EnemyKind.EXTINGUISHER ? EnemyState.PLANTING : EnemyState.SEEKING, enemy.state);
        }
        assertEquals(6, kinds.size());
        assertEquals(before, ((Enemy) run.enemies.get(0)).pos);
        // The status key is compared by its translated text.
        assertEquals(activity.tr("developer_arena_msg"), activity.tr(run.statusKey));
    }

    @Test
    public void gyroAimingTurnsTheViewAgainOnceTheRunResumesAfterTheAppWasLeft() {
        AppHarness.stored("gyro", true);
        AppHarness.stored("tutorial_seen", true);
        AppHarness.stored("calibration_done", true);
        ActivityController<MainActivity> controller = AppHarness.launchController();
        MainActivity activity = controller.get();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // A game rotation vector sensor is added before the run starts, so that gyro aiming has a
        // sensor to listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GAME_ROTATION_VECTOR));
        AppHarness.clickKey(activity, "play");
        AppHarness.clickKey(activity, "start");
        GameView view = AppHarness.startLoop(activity);
        try {
            // Reproduces the device's order on leaving and returning: pause, surface destroyed,
            // resume, then surface created again.
            controller.pause();
            AppHarness.stopLoop(view);
            controller.resume();
            view.surfaceCreated(view.getHolder());
            AppHarness.idle();
            // Accepts the dialog that appears after the run comes back, before any sensor events
            // are sent.
            AppHarness.press(DialogInterface.BUTTON_POSITIVE);
            float before = view.session.player.angle;
            for (float half : new float[]{0.0f, 0.1f}) {
                // A rotation vector with z = sin(half) and w = cos(half) is a turn of 2 × half
                // about the z axis. The two events are therefore at 0 and 0.2 radians, and the
                // view must turn between them.
                float[] rotation = {0.0f, 0.0f, (float) Math.sin(half), (float) Math.cos(half)};
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(view.gyroSensor, rotation).build());
            }
            AppHarness.await("the view to turn", () -> view.session.player.angle != before);
        } finally {
            // The loop is stopped even when an assertion fails, so its thread does not keep
            // running after the test.
            AppHarness.stopLoop(view);
        }
    }

    @Test
    public void retryAfterTheDeveloperArenaStartsTheArenaAgain() {
        MainActivity activity = AppHarness.launchToMain();
        AppHarness.clickKey(activity, "developer_arena");
        GameView view = AppHarness.startLoop(activity);
        try {
            abandon(activity);
        } finally {
            AppHarness.stopLoop(view);
        }
        AppHarness.clickKey(activity, "retry");
        Run run = activity.gameView.session;
        assertTrue(run.developerMode);
        // The retried run must again be the developer arena, in TEST_CHAMBER.
        assertEquals(Chamber.TEST_CHAMBER, run.arena.chamber);
    }

    @Test
    public void backPausesResumeContinuesAndAbandoningLeavesNoMuralEntry() throws InterruptedException {
        MainActivity activity = startStory(true);
        GameView view = AppHarness.startLoop(activity);
        activity.onBackPressed();
        assertTrue(view.paused);
        assertTrue(activity.audio.paused);
        assertEquals(activity.tr("pause"), shadowOf(AppHarness.dialog()).getTitle().toString());
        // A frame that was already under way when back came may still finish.
        Thread.sleep(100L);
        // Run time is sampled after the frame in progress has had time to finish. It must not move
        // over the next 200 ms while the game is paused.
        float stopped = view.session.time;
        Thread.sleep(200L);
        assertEquals(stopped, view.session.time, 0.0f);
        AppHarness.press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(view.paused);
        // After the dialog's positive button the run must advance more than 0.1 s.
        AppHarness.await("the run to go on", () -> view.session.time > stopped + 0.1f);
        activity.onBackPressed();
        // sensorPrimed is set by hand so that the dialog's neutral button, the gyro calibration,
        // can be seen to clear it.
        view.sensorPrimed = true;
        AppHarness.press(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(view.sensorPrimed);
        assertFalse(view.paused);
        assertEquals(activity.tr("gyro_calibrated"), ShadowToast.getTextOfLatestToast());
        abandon(activity);
        AppHarness.stopLoop(view);
        assertNotNull(AppHarness.shown(activity, activity.tr("abandoned")));
        // recordRun returns early for ABANDONED, so the mural stays empty.
        assertTrue(activity.save.scores.isEmpty());
    }

    @Test
    public void aDeathShowsItsStatsAndTheMuralListsItFirst() {
        // Seeds one entry in the stored form, score,wave,mode,weapon,time: 10 points at wave 1 in
        // ECHOES with RIFLE.
        AppHarness.stored("scores", "10,1,ECHOES,RIFLE,1");
        MainActivity activity = startStory(true);
        Run run = activity.gameView.session;
        Enemy target = Run.createEnemyDefault(run, EnemyKind.TRACKER, new Vec2(7.5f, 13.0f), 4);
        // The target is killed before dying so that the kill count shown on the results is exactly
        // 1.
        run.damageEnemy(target, 1000.0f, run.player.pos);
        dieIn(run);
        assertEquals(Screen.RESULTS, activity.screen);
        assertNotNull(AppHarness.shown(activity, activity.tr("death")));
        assertNotNull(AppHarness.shown(activity, activity.tr("score") + ": " + run.score));
        assertNotNull(AppHarness.shown(activity, activity.tr("kills") + ": 1"));
        assertNotNull(AppHarness.shown(activity, activity.tr("first_death_hint")));
        AppHarness.clickKey(activity, "menu");
        AppHarness.clickKey(activity, "mural");
        // Child 0 of the mural column is its title. The run's entry must be child 1 and the seeded
        // 10-point entry child 2.
        LinearLayout column = (LinearLayout) AppHarness.shown(activity, activity.tr("local_mural")).getParent();
        String first = ((TextView) column.getChildAt(1)).getText().toString();
        assertTrue(first, first.startsWith(run.score + " · "));
        assertTrue(((TextView) column.getChildAt(2)).getText().toString().startsWith("10 · "));
        // A relaunch parses both entries back from storage.
        assertEquals(2, AppHarness.launch().save.scores.size());
    }

    @Test
    public void reachingWaveThreeUnlocksFanal() {
        MainActivity activity = startStory(true);
        Run run = activity.gameView.session;
        // The run reaches wave 3 and the player then dies. Since recordRun unlocks FANAL at wave 3
        // or later, the results must announce it.
        AppHarness.clearWaves(run, () -> run.wave == 3);
        dieIn(run);
        assertNotNull(AppHarness.shown(activity, activity.tr("new_unlock") + ": Fanal"));
        assertTrue(activity.save.isUnlocked(WeaponKind.FANAL));
    }
}
