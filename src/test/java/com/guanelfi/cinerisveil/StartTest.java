/*
 * Checks the first-launch path from splash to calibration to the main menu, then checks that a
 * later launch opens straight on the menu and shows every menu entry.
 */
package com.guanelfi.cinerisveil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import unnamed.Screen;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h720dp-land-mdpi")
public class StartTest {
    @Test
    public void splashLeadsToCalibrationOnTheFirstLaunchAndToTheMenuAfterIt() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Screen.SPLASH, first.screen);
        // Two seconds of main-looper time is enough for the splash to hand over to calibration.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(Screen.CALIBRATION, first.screen);
        AppHarness.clickKey(first, "continue");
        assertEquals(Screen.MAIN, first.screen);

        // Because calibration was finished above, this launch must skip both splash and
        // calibration.
        MainActivity later = AppHarness.launch();
        assertEquals(Screen.MAIN, later.screen);
        for (String key : new String[]{"play", "echoes", "mural", "settings", "developer_arena", "credits", "privacy"}) {
            // The key is passed as the failure message, so a missing entry names itself.
            assertNotNull(key, AppHarness.shown(later, later.tr(key)));
        }
    }
}
