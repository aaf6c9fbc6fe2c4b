/*
 * Drives the settings screen through its visible controls in an emulated landscape activity. Each
 * test checks that the stored settings, the shown value text and, for music, the audio side all
 * change together. openSettings opens the screen from the main menu. row, bar and shownValue find
 * a setting's views by its translated name, then move through parent and sibling positions to
 * reach them. Later tests check that changes survive a new activity and reach the next run, that
 * the screen redraws after a language switch, and the gyro calibration prompt.
 */
package com.guanelfi.cinerisveil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import unnamed.Quality;
import unnamed.Screen;
import unnamed.SettingsSnapshot;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h720dp-land-mdpi")
public class SettingsTest {
    /**
     * Asserts that the screen really switched before returning, so each test starts from the
     * settings screen and not from a menu that ignored the click.
     */
    static MainActivity openSettings() {
        MainActivity activity = AppHarness.launchToMain();
        AppHarness.clickKey(activity, "settings");
        assertEquals(Screen.SETTINGS, activity.screen);
        return activity;
    }

    /** The row named by the setting's key: its name, then the value it shows. */
    static ViewGroup row(MainActivity activity, String key) {
        // Tests read child 1 of the returned row as its value view: a TextView for most rows and a
        // CheckBox for the invert row.
        return (ViewGroup) AppHarness.shown(activity, activity.tr(key)).getParent();
    }

    /**
     * The slider is taken as the sibling right after the row in the same column, so this only
     * works while each slider sits directly below its row.
     */
    static SeekBar bar(MainActivity activity, String key) {
        ViewGroup row = row(activity, key);
        ViewGroup column = (ViewGroup) row.getParent();
        return (SeekBar) column.getChildAt(column.indexOfChild(row) + 1);
    }

    static String shownValue(MainActivity activity, String key) {
        return ((TextView) row(activity, key).getChildAt(1)).getText().toString();
    }

    @Test
    public void aMovedSliderStoresItsMappedValueAndShowsIt() {
        MainActivity activity = openSettings();
        // Progress 10 is expected to store 0.5 in both the save and the audio settings, so a
        // slider move must reach playback at once and not only the stored value.
        bar(activity, "music").setProgress(10);
        assertEquals(0.5f, activity.save.settings.musicVolume, 0.001f);
        assertEquals(0.5f, activity.audio.settings.musicVolume, 0.001f);
        assertEquals("50%", shownValue(activity, "music"));
        // Progress 11 maps to 1.35, and the label uses the multiplication sign with two decimals.
        bar(activity, "hud_size").setProgress(11);
        assertEquals(1.35f, activity.save.settings.hudScale, 0.001f);
        assertEquals("1.35×", shownValue(activity, "hud_size"));
        bar(activity, "sensitivity").setProgress(0);
        assertEquals(0.35f, activity.save.settings.sensitivity, 0.001f);
        // The reset button brings sensitivity back to 1.05 from the 0.35 the slider set at
        // progress 0.
        AppHarness.clickKey(activity, "reset_sensitivity");
        assertEquals(1.05f, activity.save.settings.sensitivity, 0.001f);
        assertEquals("1.05×", shownValue(activity, "sensitivity"));
    }

    @Test
    public void aCycleRowStepsThroughItsValuesAndWraps() {
        MainActivity activity = openSettings();
        // Three clicks are expected to walk HIGH, LOW, MEDIUM, so the step after HIGH wraps back
        // to LOW and the third click ends where the first cycle began.
        String[] shown = {"graphics_high", "graphics_low", "graphics_medium"};
        Quality[] stored = {Quality.HIGH, Quality.LOW, Quality.MEDIUM};
        for (int i = 0; i < 3; i++) {
            AppHarness.clickKey(activity, "graphics");
            assertEquals(stored[i], activity.save.settings.graphics);
            assertEquals(activity.tr(shown[i]), shownValue(activity, "graphics"));
        }
        // The checkbox is child 1 of its row, and two clicks must bring invertY back to false.
        assertFalse(((CheckBox) row(activity, "invert_y").getChildAt(1)).isChecked());
        AppHarness.clickKey(activity, "invert_y");
        assertTrue(((CheckBox) row(activity, "invert_y").getChildAt(1)).isChecked());
        AppHarness.clickKey(activity, "invert_y");
        assertFalse(activity.save.settings.invertY);
    }

    @Test
    public void changesSurviveANewActivityAndReachTheNextRun() {
        MainActivity activity = openSettings();
        AppHarness.clickKey(activity, "invert_y");
        AppHarness.clickKey(activity, "graphics");
        // Leaving with back is what saves, which the toast confirms.
        AppHarness.clickKey(activity, "back");
        assertEquals(Screen.MAIN, activity.screen);
        assertEquals(activity.tr("saved"), ShadowToast.getTextOfLatestToast());

        // A fresh activity reads the settings from storage: invertY is on and the single graphics
        // click left HIGH.
        MainActivity later = AppHarness.launch();
        SettingsSnapshot kept = later.save.settings;
        assertTrue(kept.invertY);
        assertEquals(Quality.HIGH, kept.graphics);
        AppHarness.clickKey(later, "play");
        AppHarness.clickKey(later, "start");
        // Starting a run through play and start must hand the session a snapshot equal to the
        // saved one.
        assertEquals(kept, later.gameView.session.settings);
    }

    @Test
    public void theLanguageRowRedrawsTheScreenInTheNewLanguage() {
        MainActivity activity = openSettings();
        // The screen is expected to open in Spanish, so the row is clicked by its visible label,
        // which is the text the switch changes.
        assertNotNull(AppHarness.shown(activity, "Idioma"));
        AppHarness.click(activity, "Idioma");
        assertEquals("EN", shownValue(activity, "language"));
        assertNotNull(AppHarness.shown(activity, "Language"));
        assertNotNull(AppHarness.shown(activity, "Graphics quality"));
        AppHarness.clickKey(activity, "back");
        // The main menu must also redraw in English after going back.
        assertNotNull(AppHarness.shown(activity, "PLAY"));
    }

    @Test
    public void gyroCalibrationOutsideARunIsPromisedForTheNext() {
        MainActivity activity = openSettings();
        // Confirming outside a run only brings a toast saying calibration waits for the next run.
        AppHarness.clickKey(activity, "calibrate_gyro");
        AppHarness.press(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.tr("gyro_next_run"), ShadowToast.getTextOfLatestToast());
    }
}
