/*
 * Runs the whole game interface in one activity. Each menu is built in code as a new view tree and
 * handed to show(), which records the current Screen and starts the menu music, while startRun
 * swaps in a GameView and marks the screen GAME. The screen field then steers the back key,
 * onResume and onRunFinished. save is made first, and its settings snapshot feeds translation,
 * audio and every run, read again after each change. Buttons call back through ClickRouter with
 * numbered MainActivityInvoker codes or PieceDrawer pieces, and the open dialog is kept in dialog
 * so a new one can close the old.
 */
package com.guanelfi.cinerisveil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.guanelfi.cinerisveil.privacy.PrivacyActivity;

import java.util.List;
import java.util.Locale;

import unnamed.Action;
import unnamed.ActionRunnable;
import unnamed.AimDialView;
import unnamed.AudioController;
import unnamed.BackgroundView;
import unnamed.Chamber;
import unnamed.ClickRouter;
import unnamed.CollectionsKt;
import unnamed.ColorMode;
import unnamed.DialogClickListener;
import unnamed.GameMode;
import unnamed.GameView;
import unnamed.KeyComparator;
import unnamed.Language;
import unnamed.LocalizedText;
import unnamed.MainActivityInvoker;
import unnamed.PieceDrawer;
import unnamed.RunEndReason;
import unnamed.RunStats;
import unnamed.SaveStore;
import unnamed.Screen;
import unnamed.ScoreEntry;
import unnamed.SensitivitySeekListener;
import unnamed.SettingsSensitivitySeekListener;
import unnamed.SettingSliderListener;
import unnamed.SettingsSnapshot;
import unnamed.UnitValue;
import unnamed.WeaponCatalog;
import unnamed.WeaponKind;
import unnamed.WeaponSpec;

/**
 * The one game activity. Each Screen is built here in code, menus over a BackgroundView, and the
 * buttons reach back through ClickRouter with a MainActivityInvoker or PieceDrawer.
 */
public final class MainActivity extends Activity {
    /**
     * Body text colour; ACCENT marks headings, values and open weapons, and DIM marks locked
     * weapons.
     */
    public static final int TEXT = Color.rgb(255, 241, 210);
    public static final int ACCENT = Color.rgb(255, 202, 116);
    public static final int DIM = Color.rgb(150, 140, 125);

    /**
     * Made in onCreate before audio, which is built from its settings; tr and every screen read
     * save.settings at the moment they run.
     */
    public SaveStore save;
    public AudioController audio;
    /**
     * The Screen last put up, set only by show() and startRun; the back key, onResume,
     * pauseOnResume and onRunFinished branch on it.
     */
    public Screen screen;
    /**
     * The running view: null before the first run and again once onRunFinished has shown the
     * results, so pauseRun checks it.
     */
    public GameView gameView;
    /**
     * The dialog last shown; showPauseDialog closes it before opening another, and confirmExit
     * expects it to hold the pause dialog, since it dismisses it with no null check.
     */
    public AlertDialog dialog;
    /**
     * The mode and weapon the loadout shows; selectWeapon and startRun change them.
     */
    public GameMode selectedMode = GameMode.STORY;
    public WeaponKind selectedWeapon = WeaponKind.RIFLE;
    public boolean developerMode;
    /**
     * Bound to the main looper, so posted work runs on the UI thread, where views may be touched.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store comes first because the audio controller is built from its settings.
        this.save = new SaveStore(this);
        this.audio = new AudioController(this, this.save.settings);
        showSplash();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the app stops the sound and, in a run, the run itself.
        pauseRun();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.audio.regainFocus();
        // A run stays paused until the player answers the pause dialog.
        if (this.screen == Screen.GAME) {
            // Posted rather than run here, so it runs only after onResume has returned.
            this.handler.post(new ActionRunnable(this, 1));
        } else {
            // Outside a run nothing waits on a dialog, so the sound picks up at once.
            this.audio.resume();
        }
    }

    @Override
    protected void onDestroy() {
        this.audio.releaseTracks();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (this.screen == Screen.GAME) {
            // In a run back never leaves: it pauses and asks.
            pauseRun();
            showPauseDialog();
        } else if (this.screen == Screen.MAIN || this.screen == Screen.SPLASH) {
            // Only the main menu and the splash hand back to the platform, which closes the
            // activity.
            super.onBackPressed();
        } else {
            // Every other menu screen goes back to the main menu.
            showMain();
        }
    }

    public final String tr(String key) {
        // Looks up the key in the language of the current settings, so screens built after a
        // language change use the new one.
        return LocalizedText.translate(this.save.settings.language, key);
    }

    public final int dp(float value) {
        // Converts density-independent pixels to pixels and truncates; at density 2.75, dp(24) is
        // 66.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public final TextView text(String value, float size, int color) {
        TextView view = new TextView(this);
        view.setText(value);
        // The size is in scaled pixels, so it follows the system font scale.
        view.setTextSize(size);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setPadding(dp(8), dp(4), dp(8), dp(4));
        return view;
    }

    public final LinearLayout column() {
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.setPadding(dp(24), dp(12), dp(24), dp(12));
        return column;
    }

    public final Button button(String key, Action action) {
        Button button = new Button(this);
        button.setText(tr(key));
        // ClickRouter kind 2 wraps the action, and every button is 420 dp wide.
        button.setOnClickListener(new ClickRouter(2, action));
        button.setLayoutParams(new LinearLayout.LayoutParams(dp(420), LinearLayout.LayoutParams.WRAP_CONTENT));
        return button;
    }

    public final Button menuButton(String key, int code) {
        // The code picks which of the activity's actions MainActivityInvoker performs.
        return button(key, new MainActivityInvoker(code, this));
    }

    /**
     * Shows a menu screen over the animated backdrop, with the menu music.
     */
    public final void show(Screen target, LinearLayout content) {
        FrameLayout root = new FrameLayout(this);
        // The backdrop goes in first so it draws beneath the scrolling menu; a new root each time
        // drops the previous screen's views and listeners.
        root.addView(new BackgroundView(this));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        root.addView(scroll);
        setContentView(root);
        // The screen is recorded only after the new content is set.
        this.screen = target;
        this.audio.playMenu();
    }

    public final void showSplash() {
        LinearLayout column = column();
        column.addView(text(getString(R.string.app_name), 40, ACCENT));
        column.addView(text(tr("subtitle"), 18, TEXT));
        show(Screen.SPLASH, column);
        // After 1.5 seconds an ActionRunnable runs on the main thread.
        this.handler.postDelayed(new ActionRunnable(this, 0), 1500L);
    }

    public static void advanceFromSplash(MainActivity activity) {
        // A call that arrives once another screen has taken over does nothing.
        if (activity.screen != Screen.SPLASH) {
            return;
        }
        // Until calibration_done is stored, leaving the splash leads to calibration instead of the
        // menu.
        if (activity.save.flag("calibration_done")) {
            activity.showMain();
        } else {
            activity.showCalibration();
        }
    }

    /**
     * A seek bar for a 0..steps range, set before any listener so that building it stores nothing.
     */
    public final SeekBar seekBar(LinearLayout parent, int steps, int progress) {
        SeekBar bar = new SeekBar(this);
        bar.setMax(steps);
        bar.setProgress(progress);
        parent.addView(bar, new LinearLayout.LayoutParams(dp(420), LinearLayout.LayoutParams.WRAP_CONTENT));
        return bar;
    }

    public final void showCalibration() {
        float sensitivity = this.save.settings.sensitivity;
        LinearLayout column = column();
        column.addView(text(tr("calibration_title"), 26, ACCENT));
        column.addView(text(tr("calibration_body"), 16, TEXT));
        AimDialView dial = new AimDialView(this);
        // Dial, label and bar all start from the stored sensitivity; a stored 1.0 puts the bar at
        // 65.
        dial.setSensitivity(sensitivity);
        column.addView(dial, new LinearLayout.LayoutParams(dp(320), dp(140)));
        TextView value = text(formatSetting(sensitivity, false), 18, TEXT);
        SeekBar bar = seekBar(column, 100, sensitivityProgress(sensitivity));
        // The listener is added only after the bar is set up, as seekBar requires.
        bar.setOnSeekBarChangeListener(new SensitivitySeekListener(this, value, dial));
        column.addView(value);
        column.addView(button("recommended", new PieceDrawer(this, bar, value, 5)));
        // Continue is code 8.
        column.addView(menuButton("continue", 8));
        show(Screen.CALIBRATION, column);
    }

    /**
     * The sensitivity bars' progress for a value: their listeners map progress p to p/100 + 0.35.
     */
    public static int sensitivityProgress(float sensitivity) {
        // For 1.05: (1.05 - 0.35) * 100 = 70. A value below 0.35 gives a negative progress, which
        // the bar clamps to 0.
        return Math.round((sensitivity - 0.35f) * 100.0f);
    }

    /**
     * Puts a sensitivity bar at the recommended 1.05; its listener stores and shows the value.
     */
    public static UnitValue resetCalibrationSensitivity(MainActivity activity, SeekBar bar, TextView label) {
        // Setting progress to 70 makes the bar's own listener fire, and that listener is what
        // stores the value and updates the text.
        bar.setProgress(sensitivityProgress(1.05f));
        return UnitValue.INSTANCE;
    }

    public final void showMain() {
        LinearLayout column = column();
        column.addView(text(getString(R.string.app_name), 40, ACCENT));
        column.addView(text(tr("subtitle"), 18, TEXT));
        column.addView(text(tr("premium"), 14, ACCENT));
        // The order fixes each button's code as index plus one: play is 1 and privacy is 7.
        // Inserting a key shifts the codes of every key after it.
        String[] keys = {"play", "echoes", "mural", "settings", "developer_arena", "credits", "privacy"};
        for (int i = 0; i < keys.length; i++) {
            column.addView(menuButton(keys[i], i + 1));
        }
        show(Screen.MAIN, column);
    }

    public static void onMenuButtonClick(Action action, View view) {
        // The clicked view is not used.
        action.invoke();
    }

    public final void showPrivacy() {
        // A separate activity, so screen is left unchanged and the menu is still there when the
        // policy closes.
        startActivity(new Intent(this, PrivacyActivity.class));
    }

    public final void showCredits() {
        LinearLayout column = column();
        column.addView(text(tr("credits"), 26, ACCENT));
        column.addView(text(tr("credits_body"), 16, TEXT));
        // Back buttons use code 0, as on the loadout, results and mural screens.
        column.addView(menuButton("back", 0));
        show(Screen.CREDITS, column);
    }

    public final void showLoadout(GameMode mode) {
        // Kept so selectWeapon can rebuild the loadout for the same mode.
        this.selectedMode = mode;
        Language language = this.save.settings.language;
        // Any mode other than STORY uses the echoes texts.
        String prefix = mode == GameMode.STORY ? "story" : "echoes";
        LinearLayout column = column();
        column.addView(text(tr("loadout"), 26, ACCENT));
        column.addView(text(tr(prefix + "_title"), 20, TEXT));
        column.addView(text(tr(prefix + "_desc"), 15, TEXT));
        column.addView(text(tr("weapon"), 18, ACCENT));
        for (Object item : WeaponCatalog.weapons) {
            WeaponSpec spec = (WeaponSpec) item;
            boolean unlocked = this.save.isUnlocked(spec.id);
            LinearLayout card = column();
            // The chosen card is lit, open ones are warm and locked ones stay dark.
            card.setBackgroundColor(spec.id == this.selectedWeapon ? Color.rgb(112, 86, 51) : unlocked ? Color.rgb(40, 33, 26) : Color.rgb(16, 15, 14));
            card.addView(text(LocalizedText.weaponName(language, spec), 18, unlocked ? ACCENT : DIM));
            card.addView(text(language == Language.ES ? spec.descriptionEs : spec.descriptionEn, 14, unlocked ? TEXT : DIM));
            if (!unlocked) {
                // The hint key is unlock_ plus the lower-case kind name, so RIFLE gives
                // unlock_rifle; Locale.ROOT keeps the lower-casing the same in every device
                // locale.
                card.addView(text(tr("locked") + " · " + tr("unlock_" + spec.id.name().toLowerCase(Locale.ROOT)), 14, DIM));
            }
            // The code is 20 plus the kind's ordinal, so the third kind is 22. Locked cards take
            // clicks too, and selectWeapon ignores them.
            card.setOnClickListener(new ClickRouter(0, new MainActivityInvoker(20 + spec.id.ordinal(), this)));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(520), LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, dp(4), 0, dp(4));
            column.addView(card, params);
        }
        // The weapon is captured when the screen is built, which is why selectWeapon rebuilds the
        // screen after each choice.
        column.addView(button("start", new PieceDrawer(this, mode, this.selectedWeapon, 6)));
        column.addView(menuButton("back", 0));
        show(Screen.LOADOUT, column);
    }

    public static void onWeaponCardClick(Action action, View view) {
        action.invoke();
    }

    /**
     * A locked weapon cannot be chosen; an open one becomes the loadout's weapon.
     */
    public final void selectWeapon(WeaponKind kind) {
        if (this.save.isUnlocked(kind)) {
            // The redraw moves the highlight and gives the start button the new weapon.
            this.selectedWeapon = kind;
            showLoadout(this.selectedMode);
        }
    }

    public static UnitValue startSelectedGame(MainActivity activity, GameMode mode, WeaponKind kind) {
        // Runs started from the loadout are never the developer arena.
        activity.startRun(mode, kind, false);
        return UnitValue.INSTANCE;
    }

    /**
     * Builds the run's view with the current settings: the developer arena in the test chamber,
     * every other run in the cathedral, with the tutorial until it has been seen once.
     */
    public final void startRun(GameMode mode, WeaponKind kind, boolean developerMode) {
        // Kept on the activity so the choice outlives the run's view.
        this.selectedMode = mode;
        this.selectedWeapon = kind;
        this.developerMode = developerMode;
        SettingsSnapshot settings = this.save.settings;
        // The audio gets the same snapshot as the view.
        this.audio.settings = settings;
        // The tutorial plays only in story mode and only until tutorial_seen is stored; it never
        // plays in the developer arena.
        boolean tutorial = mode == GameMode.STORY && !this.save.flag("tutorial_seen");
        this.gameView = new GameView(this, mode, WeaponCatalog.findWeapon(kind), settings, developerMode,
                developerMode ? Chamber.TEST_CHAMBER : Chamber.CATHEDRAL, tutorial && !developerMode, this.audio, this);
        this.audio.playRun();
        // The view is shown and focused before the screen is marked GAME.
        setContentView(this.gameView);
        this.gameView.requestFocus();
        this.screen = Screen.GAME;
    }

    public final void onTutorialCompleted() {
        // Once this flag is stored, later story runs start without the tutorial.
        this.save.setFlag("tutorial_seen");
    }

    /**
     * Pauses the sound, and the run when one is under way.
     */
    public final void pauseRun() {
        // onPause calls this even when no run has been started, hence the null check.
        if (this.gameView != null) {
            this.gameView.paused = true;
        }
        // With paused set, AudioFocusListener does not restart sound when focus returns; only
        // resume() does.
        this.audio.paused = true;
        this.audio.pauseAll();
    }

    public static void pauseOnResume(MainActivity activity) {
        // Does nothing if the run has already ended when this runs.
        if (activity.screen == Screen.GAME) {
            activity.showPauseDialog();
        }
    }

    public final void showPauseDialog() {
        // Closes any earlier dialog so dialogs never stack.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        // Not cancelable, so only its buttons close it; resume and gyro calibration go through
        // DialogClickListener codes 0 and 2.
        this.dialog = new AlertDialog.Builder(this).setTitle(tr("pause")).setCancelable(false)
                .setPositiveButton(tr("resume"), new DialogClickListener(this, this.gameView, 0))
                .setNeutralButton(tr("calibrate_gyro"), new DialogClickListener(this, this.gameView, 2))
                .setNegativeButton(tr("exit"), null).show();
        // The exit button gets its own view listener after show(), the first point where getButton
        // returns it. Unlike a dialog listener, it does not close the dialog by itself, and it
        // routes code 10.
        this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new ClickRouter(2, new MainActivityInvoker(10, this)));
    }

    public final void confirmExit() {
        // Closes the pause dialog held in dialog before asking.
        this.dialog.dismiss();
        this.dialog = new AlertDialog.Builder(this).setTitle(tr("exit")).setMessage(tr("exit_confirm")).setCancelable(false)
                .setPositiveButton(tr("yes_exit"), new DialogClickListener(this, this.gameView, 1))
                .setNegativeButton(tr("cancel"), null).show();
        // Cancel routes code 11 the same way, so the dialog stays open until that code acts.
        this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new ClickRouter(2, new MainActivityInvoker(11, this)));
    }

    /**
     * Play goes on, with the gyro listener registered again as surfaceCreated does, since a
     * surface made while paused left it out. Readings taken before the pause are stale, so the
     * first new one sets the baseline again.
     */
    public static void resumeFromPause(MainActivity activity, GameView view, DialogInterface dialog, int which) {
        view.paused = false;
        view.sensorPrimed = false;
        if (view.session.settings.gyro && view.gyroSensor != null) {
            view.sensorManager.registerListener(view, view.gyroSensor, SensorManager.SENSOR_DELAY_GAME);
        }
        activity.audio.resume();
    }

    /**
     * The view's loop ends the run as abandoned, which brings the results through onRunFinished.
     */
    public static void abandonRunFromPause(MainActivity activity, GameView view, DialogInterface dialog, int which) {
        synchronized (view.lock) {
            view.abandonRequested = true;
        }
    }

    /**
     * In a run play goes on, and resumeFromPause makes the view take a new gyro baseline; outside
     * one, every run takes its baseline when it starts.
     */
    public static void confirmGyroCalibration(MainActivity activity, GameView view, DialogInterface dialog, int which) {
        // askGyroCalibration passes a null view, so outside a run a toast only promises
        // calibration for the next run.
        if (view == null) {
            Toast.makeText(activity, activity.tr("gyro_next_run"), Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(activity, activity.tr("gyro_calibrated"), Toast.LENGTH_SHORT).show();
        resumeFromPause(activity, view, dialog, which);
    }

    public final void onRunFinished(RunStats stats) {
        // A result that arrives after the screen has left GAME is dropped, so each run is recorded
        // once.
        if (this.screen != Screen.GAME) {
            return;
        }
        // The returned list holds the WeaponKinds this run unlocked, and the results screen shows
        // them.
        List unlocked = this.save.recordRun(stats);
        // The hint shows on the first death only, and the flag is stored at once.
        boolean deathHint = stats.reason == RunEndReason.DEATH && !this.save.flag("first_death_hint");
        if (deathHint) {
            this.save.setFlag("first_death_hint");
        }
        // A pause or exit dialog that is still open closes along with the run.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        // Dropping the view keeps pauseRun from touching a finished run.
        this.gameView = null;
        showResults(stats, unlocked, deathHint);
        // Sound is resumed only after the results screen is up.
        this.audio.resume();
    }

    /**
     * rank_0 below 2,500 points, then rank_1 to rank_4 from 2,500, 10,000, 25,000 and 45,000.
     */
    public static int rank(int score) {
        int[] thresholds = {2500, 10000, 25000, 45000};
        int rank = 0;
        // Counts the thresholds reached: 10,000 gives 2, 2,499 gives 0 and 60,000 gives 4.
        while (rank < thresholds.length && score >= thresholds[rank]) {
            rank++;
        }
        return rank;
    }

    public final void showResults(RunStats stats, List unlocked, boolean deathHint) {
        Language language = this.save.settings.language;
        // Any end reason other than death or abandoning titles the screen as a victory.
        String title = stats.reason == RunEndReason.DEATH ? "death" : stats.reason == RunEndReason.ABANDONED ? "abandoned" : "victory";
        // Accuracy is the share of attacks that hit something.
        int accuracy = stats.hitCount == 0 ? 0 : Math.round(100.0f * stats.combo / stats.hitCount);
        LinearLayout column = column();
        column.addView(text(tr(title), 30, ACCENT));
        column.addView(text(tr("rank_" + rank(stats.score)), 20, ACCENT));
        String[] rows = {tr("score") + ": " + stats.score, tr("wave") + ": " + stats.wave, tr("kills") + ": " + stats.kills,
                tr("combo") + ": " + stats.maxStreak, tr("accuracy") + ": " + accuracy + "%", tr("embers") + ": " + stats.emberCount,
                tr("time") + ": " + String.format(Locale.US, "%d:%02d", stats.time / 60, stats.time % 60)};
        for (String row : rows) {
            column.addView(text(row, 17, TEXT));
        }
        for (Object kind : unlocked) {
            // One line for each newly unlocked weapon.
            column.addView(text(tr("new_unlock") + ": " + LocalizedText.weaponName(language, WeaponCatalog.findWeapon((WeaponKind) kind)), 18, ACCENT));
        }
        if (deathHint) {
            column.addView(text(tr("first_death_hint"), 16, ACCENT));
        }
        // Retry is code 9, and menu uses 0.
        column.addView(menuButton("retry", 9));
        column.addView(menuButton("menu", 0));
        show(Screen.RESULTS, column);
    }

    public final void showMural() {
        Language language = this.save.settings.language;
        LinearLayout column = column();
        column.addView(text(tr("local_mural"), 26, ACCENT));
        List entries = CollectionsKt.sortedWith(this.save.scores, new KeyComparator(1));
        // With no scores, only the empty notice and the back button appear.
        if (entries.isEmpty()) {
            column.addView(text(tr("mural_empty"), 16, TEXT));
        }
        for (Object item : entries) {
            ScoreEntry entry = (ScoreEntry) item;
            column.addView(text(entry.score + " · " + tr("wave") + " " + entry.wave + " · " + entry.mode.name() + " · "
                    + LocalizedText.weaponName(language, WeaponCatalog.findWeapon(entry.weapon)), 16, TEXT));
        }
        column.addView(menuButton("back", 0));
        show(Screen.MURAL, column);
    }

    /**
     * Whole-number settings read as percentages; the others as a factor, as the sensitivity bars
     * show theirs.
     */
    public final String formatSetting(float value, boolean wholeNumbers) {
        if (wholeNumbers) {
            // 0.85 shows as 85%.
            return Math.round(value * 100.0f) + "%";
        }
        // 1.05 shows as 1.05×; Locale.US keeps the decimal point in every locale.
        return String.format(Locale.US, "%.2f×", value);
    }

    /**
     * Stores one setting and hands the new snapshot to the audio, whose volumes change at once.
     */
    public final void changeSetting(String key, Object value) {
        this.save.update(key, value);
        // The snapshot is read again after update, and the volumes are reapplied at the current
        // master volume.
        this.audio.settings = this.save.settings;
        this.audio.applyVolume(this.audio.masterVolume);
    }

    public final LinearLayout settingRow(LinearLayout parent, String key, View state) {
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView name = text(tr(key), 16, TEXT);
        name.setGravity(Gravity.START);
        // The name takes a fixed 300 dp with the state to its right; the row is returned so
        // cycleRow can make it clickable.
        row.addView(name, new LinearLayout.LayoutParams(dp(300), LinearLayout.LayoutParams.WRAP_CONTENT));
        row.addView(state);
        parent.addView(row, new LinearLayout.LayoutParams(dp(420), LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    public final void slider(LinearLayout parent, String key, float min, float max, int steps, float value, boolean wholeNumbers, int code) {
        TextView label = text(formatSetting(value, wholeNumbers), 16, ACCENT);
        settingRow(parent, key, label);
        // Progress is (value - min) / (max - min) * steps, rounded: gyro sensitivity 1.2 on
        // 0.4–2.0 in 32 steps sits at 16, with each step worth 0.05.
        SeekBar bar = seekBar(parent, steps, Math.round((value - min) / (max - min) * steps));
        bar.setOnSeekBarChangeListener(new SettingSliderListener(min, max, steps, label, this, wholeNumbers, new MainActivityInvoker(code, this)));
    }

    /**
     * A row that shows a value and steps it on a click; a CheckBox shows an on or off value.
     */
    public final void cycleRow(LinearLayout parent, String key, Object value, int code) {
        View state;
        if (value instanceof Boolean) {
            CheckBox box = new CheckBox(this);
            box.setChecked((Boolean) value);
            // The box takes no clicks or focus itself, so a tap anywhere on the row reaches the
            // row's listener.
            box.setClickable(false);
            box.setFocusable(false);
            state = box;
        } else {
            // A value that is not a Boolean must be a String, or the cast throws
            // ClassCastException.
            state = text((String) value, 16, ACCENT);
        }
        settingRow(parent, key, state).setOnClickListener(new ClickRouter(1, new MainActivityInvoker(code, this)));
    }

    /**
     * Runs the row's step, then draws the screen again with the new values and language.
     */
    public static void onCycleRowClick(Action action, View view) {
        action.invoke();
        ((MainActivity) view.getContext()).showSettings();
    }

    public final void showSettings() {
        // Rows use codes 30–38 and sliders 40–46, followed by calibration at 12 and back at 13.
        SettingsSnapshot s = this.save.settings;
        LinearLayout column = column();
        column.addView(text(tr("settings"), 26, ACCENT));
        TextView sensitivity = text(formatSetting(s.sensitivity, false), 16, ACCENT);
        settingRow(column, "sensitivity", sensitivity);
        // Uses the same 0..100 mapping as the calibration bar.
        SeekBar sensitivityBar = seekBar(column, 100, sensitivityProgress(s.sensitivity));
        sensitivityBar.setOnSeekBarChangeListener(new SettingsSensitivitySeekListener(this, sensitivity));
        cycleRow(column, "invert_y", s.invertY, 30);
        cycleRow(column, "gyro", s.gyro, 31);
        slider(column, "gyro_sensitivity", 0.4f, 2.0f, 32, s.gyroSensitivity, false, 40);
        // Shown through a translated key made of graphics_ plus the lower-case level name.
        cycleRow(column, "graphics", tr("graphics_" + s.graphics.name().toLowerCase(Locale.ROOT)), 32);
        slider(column, "scene_brightness", 0.7f, 1.5f, 16, s.sceneBrightness, true, 41);
        cycleRow(column, "enemy_highlight", s.enemyHighlight, 33);
        slider(column, "music", 0.0f, 1.0f, 20, s.musicVolume, true, 42);
        slider(column, "sfx", 0.0f, 1.0f, 20, s.sfxVolume, true, 43);
        // The language shows as its enum name, untranslated.
        cycleRow(column, "language", s.language.name(), 34);
        cycleRow(column, "vibration", s.vibration, 35);
        // Any colour mode other than DEFAULT shows as checked.
        cycleRow(column, "color_mode", s.colorMode != ColorMode.DEFAULT, 36);
        // 0.8–1.35 over 11 steps moves 0.05 per step.
        slider(column, "hud_size", 0.8f, 1.35f, 11, s.hudScale, false, 44);
        cycleRow(column, "auto_sprint", s.autoSprint, 37);
        // 0–0.4 over 20 steps moves 0.02 per step and shows as a percentage, so 0.1 reads 10%.
        slider(column, "deadzone", 0.0f, 0.4f, 20, s.deadzone, true, 45);
        slider(column, "look_accel", 0.0f, 1.0f, 20, s.lookAcceleration, false, 46);
        cycleRow(column, "panic_flare", s.panicFlare, 38);
        // The same PieceDrawer kind 5 as the calibration screen's recommended button, here bound
        // to this screen's bar and label.
        column.addView(button("reset_sensitivity", new PieceDrawer(this, sensitivityBar, sensitivity, 5)));
        column.addView(menuButton("calibrate_gyro", 12));
        // Back here is code 13, not the 0 used on other screens.
        column.addView(menuButton("back", 13));
        show(Screen.SETTINGS, column);
    }

    /**
     * Outside a run the calibration is only promised, so it asks first.
     */
    public final void askGyroCalibration() {
        // Cancelable, unlike the pause dialog, so a tap outside or the back key simply closes it;
        // continue passes a null view with code 2.
        this.dialog = new AlertDialog.Builder(this).setTitle(tr("calibrate_gyro"))
                .setPositiveButton(tr("continue"), new DialogClickListener(this, null, 2))
                .setNegativeButton(tr("cancel"), null).show();
    }

    public final void leaveSettings() {
        showMain();
        // Settings are stored as each one changes, so leaving only returns to the menu and
        // confirms with a toast.
        Toast.makeText(this, tr("saved"), Toast.LENGTH_SHORT).show();
    }
}
