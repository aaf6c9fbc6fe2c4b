package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the settings, the progress flags, the unlocked weapons and the mural on the device, in
 * SharedPreferences. Settings are stored under their LocalizedText keys.
 */
public final class SaveStore {
    public final SharedPreferences prefs;
    public SettingsSnapshot settings;
    public final ArrayList scores;

    public SaveStore(Context context) {
        this.prefs = context.getSharedPreferences("cineris_save", Context.MODE_PRIVATE);
        this.settings = readSettings();
        this.scores = parseScores(this.prefs.getString("scores", ""));
    }

    /**
     * The stored settings, each falling back to its default: 1.05 sensitivity, medium graphics,
     * Spanish, vibration and enemy highlighting on, the other switches off, music 0.8, effects
     * 0.9, dead zone 0.12, look acceleration 0.35, and 1.0 for the other sliders.
     */
    public final SettingsSnapshot readSettings() {
        SharedPreferences p = this.prefs;
        return new SettingsSnapshot(p.getFloat("sensitivity", 1.05f), p.getBoolean("invert_y", false), p.getBoolean("gyro", false),
                p.getFloat("gyro_sensitivity", 1.0f), Quality.valueOf(p.getString("graphics", "MEDIUM")), p.getFloat("music", 0.8f),
                p.getFloat("sfx", 0.9f), Language.valueOf(p.getString("language", "ES")), p.getBoolean("vibration", true),
                ColorMode.valueOf(p.getString("color_mode", "DEFAULT")), p.getFloat("hud_size", 1.0f), p.getBoolean("auto_sprint", false),
                p.getFloat("deadzone", 0.12f), p.getFloat("look_accel", 0.35f), p.getBoolean("panic_flare", false),
                p.getFloat("scene_brightness", 1.0f), p.getBoolean("enemy_highlight", true));
    }

    /**
     * Stores one setting, a Float, Boolean or enum value under its key, and replaces the snapshot
     * with one that differs only there.
     */
    public final void update(String key, Object value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, ((Enum) value).name());
        }
        editor.apply();
        this.settings = readSettings();
    }

    public final void setSensitivity(float sensitivity) {
        update("sensitivity", sensitivity);
    }

    public final boolean flag(String key) {
        return this.prefs.getBoolean(key, false);
    }

    public final void setFlag(String key) {
        this.prefs.edit().putBoolean(key, true).apply();
    }

    public final boolean isUnlocked(WeaponKind kind) {
        return kind == WeaponKind.RIFLE || flag("unlocked_" + kind.name());
    }

    /**
     * Records a finished run that was not abandoned on the mural and returns the weapons it
     * unlocked: FANAL at wave 3, NEEDLE at 5,000 points, ROSETTE and CANTICLE by winning STORY and
     * ECHOES.
     */
    public final List recordRun(RunStats stats) {
        ArrayList unlocked = new ArrayList();
        if (stats.reason == RunEndReason.ABANDONED) {
            return unlocked;
        }
        this.scores.add(new ScoreEntry(stats.score, stats.wave, stats.mode, stats.weapon, System.currentTimeMillis()));
        this.prefs.edit().putString("scores", CollectionsKt.joinToString(this.scores, "\n", new FilterPredicate(5), 6)).apply();
        boolean[] earned = {false, stats.score >= 5000, stats.wave >= 3, stats.reason == RunEndReason.STORY_VICTORY, stats.reason == RunEndReason.ECHOES_VICTORY};
        for (WeaponKind kind : WeaponKind.values()) {
            if (earned[kind.ordinal()] && !isUnlocked(kind)) {
                setFlag("unlocked_" + kind.name());
                unlocked.add(kind);
            }
        }
        return unlocked;
    }

    /**
     * Reads back the text that recordRun stores: one entry a line, its five fields joined by
     * commas as FilterPredicate's default kind writes them.
     */
    public static ArrayList parseScores(String text) {
        ArrayList entries = new ArrayList();
        if (text.isEmpty()) {
            return entries;
        }
        List fields = StringsKt.split(text, new char[]{'\n', ','});
        for (int i = 0; i + 4 < fields.size(); i += 5) {
            entries.add(new ScoreEntry(Integer.parseInt((String) fields.get(i)), Integer.parseInt((String) fields.get(i + 1)),
                    GameMode.valueOf((String) fields.get(i + 2)), WeaponKind.valueOf((String) fields.get(i + 3)), Long.parseLong((String) fields.get(i + 4))));
        }
        return entries;
    }
}
