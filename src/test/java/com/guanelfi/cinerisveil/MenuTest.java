/*
 * Drives the menus as a player would through AppHarness, on a landscape 1080×720 configuration.
 * The tests cover calibration, menu navigation and back handling, weapon locks, the privacy
 * screen, language choice and menu music under pause and audio-focus loss. Each test seeds the
 * stored data before launching. Relaunching within a test reads back the same stored data, which
 * is how persistence is checked.
 */
package com.guanelfi.cinerisveil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.guanelfi.cinerisveil.privacy.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Locale;

import unnamed.Screen;
import unnamed.WeaponKind;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h720dp-land-mdpi")
public class MenuTest {
    @Test
    public void calibrationStoresTheMovedBarAndTheRecommendedValue() {
        // Nothing marks calibration as done yet, so the app opens on the calibration screen.
        MainActivity activity = AppHarness.launch();
        assertEquals(Screen.CALIBRATION, activity.screen);
        // The label is found by its default text, 1.05×. The slider is taken to be the sibling
        // just before it in the same column.
        TextView label = (TextView) AppHarness.shown(activity, "1.05×");
        ViewGroup column = (ViewGroup) label.getParent();
        SeekBar bar = (SeekBar) column.getChildAt(column.indexOfChild(label) - 1);
        // Progress 20 maps to 20 / 100 + 0.35 = 0.55.
        bar.setProgress(20);
        assertEquals(0.55f, activity.save.settings.sensitivity, 0.001f);
        assertEquals("0.55×", label.getText().toString());
        AppHarness.clickKey(activity, "recommended");
        assertEquals(1.05f, activity.save.settings.sensitivity, 0.001f);
        assertEquals("1.05×", label.getText().toString());
        AppHarness.clickKey(activity, "continue");
        assertEquals(Screen.MAIN, activity.screen);
        // A fresh activity reads the value back from SharedPreferences, which shows that the
        // recommended value was stored and not only shown.
        assertEquals(1.05f, AppHarness.launch().save.settings.sensitivity, 0.001f);
    }

    @Test
    public void eachMainMenuButtonReachesItsScreenAndBackReturns() {
        MainActivity activity = AppHarness.launchToMain();
        // The three arrays are parallel: entry i gives the button key, the screen it must open and
        // a key whose text must be visible there.
        String[] keys = {"play", "echoes", "mural", "settings", "credits"};
        Screen[] screens = {Screen.LOADOUT, Screen.LOADOUT, Screen.MURAL, Screen.SETTINGS, Screen.CREDITS};
        String[] shows = {"story_title", "echoes_title", "local_mural", "graphics", "credits_body"};
        for (int i = 0; i < keys.length; i++) {
            AppHarness.clickKey(activity, keys[i]);
            assertEquals(keys[i], screens[i], activity.screen);
            assertNotNull(keys[i], AppHarness.shown(activity, activity.tr(shows[i])));
            // Even indices leave through the on-screen back button and odd ones through the system
            // back, so both paths are checked.
            if (i % 2 == 0) {
                AppHarness.clickKey(activity, "back");
            } else {
                activity.onBackPressed();
            }
            assertEquals(Screen.MAIN, activity.screen);
        }
        // Back on the main menu must close the app.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLockedWeaponCannotBeChosenAndAnOpenOneCan() {
        // Only FANAL is stored as unlocked. RIFLE is open without a flag and NEEDLE stays locked.
        AppHarness.stored("unlocked_FANAL", true);
        MainActivity activity = AppHarness.launchToMain();
        AppHarness.clickKey(activity, "play");
        assertNotNull(AppHarness.shown(activity, activity.tr("locked") + " · " + activity.tr("unlock_needle")));
        // Clicking the locked weapon must keep the default selection, RIFLE.
        AppHarness.click(activity, "Aguja");
        assertEquals(WeaponKind.RIFLE, activity.selectedWeapon);
        AppHarness.click(activity, "Fanal");
        assertEquals(WeaponKind.FANAL, activity.selectedWeapon);
        AppHarness.clickKey(activity, "start");
        assertEquals(Screen.GAME, activity.screen);
        // The chosen weapon must reach the run that starts.
        assertEquals(WeaponKind.FANAL, activity.gameView.session.weapon.id);
    }

    @Test
    public void privacyOpensInTheSavedLanguageAndBackFinishesIt() {
        MainActivity activity = AppHarness.launchToMain();
        AppHarness.clickKey(activity, "privacy");
        // The privacy screen is a separate activity, so the test takes the started intent and
        // builds that activity from it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), started.getComponent().getClassName());
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, started).setup().get();
        View decor = privacy.getWindow().getDecorView();
        assertNotNull(AppHarness.withText(decor, "POLÍTICA DE PRIVACIDAD"));
        // Nothing stores a language, so the saved language is the default ES. The policy text is
        // therefore resolved in a Spanish configuration before it is compared.
        assertNotNull(AppHarness.withText(decor, privacy.createConfigurationContext(spanish(privacy)).getString(R.string.privacy_policy)));
        AppHarness.withText(decor, "VOLVER").performClick();
        assertTrue(privacy.isFinishing());
    }

    /**
     * Copies the activity's configuration and changes only its locale to Spanish.
     */
    static Configuration spanish(PrivacyActivity activity) {
        Configuration configuration = new Configuration(activity.getResources().getConfiguration());
        configuration.setLocale(new Locale("es"));
        return configuration;
    }

    @Test
    public void theSavedLanguageSetsTheMenuTexts() {
        MainActivity spanish = AppHarness.launchToMain();
        assertNotNull(AppHarness.shown(spanish, "JUGAR"));
        // EN is stored before the second launch, so only the new activity shows English texts.
        AppHarness.stored("language", "EN");
        MainActivity english = AppHarness.launch();
        assertNotNull(AppHarness.shown(english, "PLAY"));
        assertNotNull(AppHarness.shown(english, "The sun died. Your light did not."));
        assertNull(AppHarness.shown(english, "JUGAR"));
    }

    static ActivityController<MainActivity> launchWithMenuMusic() {
        String prefix = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/";
        // Registers a 2000 ms track with no preparation delay, so the shadow player can start at
        // once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(prefix + R.raw.music_menu), new ShadowMediaPlayer.MediaInfo(2000, 0));
        AppHarness.stored("calibration_done", true);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void menuMusicPausesAndResumesWithTheActivity() {
        ActivityController<MainActivity> controller = launchWithMenuMusic();
        MainActivity activity = controller.get();
        MediaPlayer menu = activity.audio.menuPlayer;
        assertTrue(menu.isPlaying());
        // Pausing the activity must mark the audio as paused and stop the menu player, and
        // resuming must start it again.
        controller.pause();
        assertTrue(activity.audio.paused);
        assertFalse(menu.isPlaying());
        controller.resume();
        assertFalse(activity.audio.paused);
        assertTrue(activity.audio.menuPlayer.isPlaying());
    }

    @Test
    public void menuMusicPlaysAgainOnComingBackAfterAnotherAppTookTheFocusForGood() {
        ActivityController<MainActivity> controller = launchWithMenuMusic();
        MainActivity activity = controller.get();
        AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Calls the listener of the last audio-focus request with a permanent loss, as another app
        // taking the focus would.
        shadowOf(audioManager).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(activity.audio.menuPlayer.isPlaying());
        // A pause followed by a resume must clear focusLost and play the menu music again.
        controller.pause().resume();
        assertFalse(activity.audio.focusLost);
        assertTrue(activity.audio.menuPlayer.isPlaying());
    }
}
