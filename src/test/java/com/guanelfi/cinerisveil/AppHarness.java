package com.guanelfi.cinerisveil;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import unnamed.Enemy;
import unnamed.GamePhase;
import unnamed.GameView;
import unnamed.Run;

/**
 * Drives the app as a player and as the device would: launches, finds views by their text,
 * clicks, and runs a GameView's own loop on its surface's behalf.
 */
public final class AppHarness {
    private AppHarness() {
    }

    /** Seeds the stored data before the app starts, as an earlier session would have left it. */
    public static void stored(String key, Object value) {
        android.content.SharedPreferences.Editor editor = RuntimeEnvironment.getApplication().getSharedPreferences("cineris_save", Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }

    /** Starts the app and lets the splash pass; the controller leaves and comes back as the device does. */
    public static ActivityController<MainActivity> launchController() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return controller;
    }

    public static MainActivity launch() {
        return launchController().get();
    }

    /** Starts the app on the main menu, past the first calibration. */
    public static MainActivity launchToMain() {
        stored("calibration_done", true);
        return launch();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View shown(MainActivity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the view that carries the text, or the clickable row or card around it. */
    public static void click(MainActivity activity, String text) {
        View view = shown(activity, text);
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    public static void clickKey(MainActivity activity, String key) {
        click(activity, activity.tr(key));
    }

    public static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /**
     * Does what the device does once the run's surface exists: sizes the HUD and starts the loop.
     * Robolectric's holder has no Surface, so every frame's draw fails and is logged, and its
     * SystemClock.sleep returns at once, so the loop logs thousands of frames a second. Kept, those
     * logs would fill the heap within seconds.
     */
    public static GameView startLoop(MainActivity activity) {
        ShadowLog.setCaptureLogsEnabled(false);
        GameView view = activity.gameView;
        view.surfaceChanged(view.getHolder(), 0, 1080, 720);
        view.surfaceCreated(view.getHolder());
        return view;
    }

    public static void stopLoop(GameView view) {
        view.surfaceDestroyed(view.getHolder());
    }

    public static void touch(GameView view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0L, 0L, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Waits up to ten seconds for the loop, running the main thread's posts meanwhile. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            idle();
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
    }

    /**
     * Plays the run forward, frame by frame, with every Umbra struck down as it appears and the
     * player's light kept up, until the condition holds.
     */
    public static void clearWaves(Run run, BooleanSupplier until) {
        for (int frame = 0; frame < 30000 && !until.getAsBoolean(); frame++) {
            run.update();
            run.player.lumen = run.player.maxLumen;
            for (Object item : run.enemies.toArray()) {
                Enemy enemy = (Enemy) item;
                if (enemy.active && run.phase == GamePhase.WAVE) {
                    run.damageEnemy(enemy, 100000.0f, run.player.pos);
                }
            }
        }
        if (!until.getAsBoolean()) {
            fail("the run never got there");
        }
        idle();
    }
}
