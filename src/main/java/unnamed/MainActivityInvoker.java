/*
 * Turns one int code into one MainActivity callback, so a single class can serve every menu button
 * and slider. invoke switches on the code to change screen, start a run, pick a weapon or flip or
 * cycle a setting, and it reads the current values from the activity's save store. apply turns
 * codes 40 to 46 into slider keys and hands the input to changeSetting without converting it. Both
 * return the unit value, and invoke does nothing for a code that no case names.
 */
package unnamed;

import com.guanelfi.cinerisveil.MainActivity;

/**
 * MainActivity's callbacks, selected by code. As an Action: 0 main menu, 1 and 2 the
 * loadout for STORY and ECHOES, 3 mural, 4 settings, 5 developer arena, 6 credits, 7 privacy, 8
 * calibration done, 9 retry, 10 exit confirmation, 11 back to the pause dialog, 12 gyro
 * calibration outside a run, 13 leaving the settings, 20 to 24 the weapon of that ordinal, and 30
 * to 38 cycling a setting. As a Transformer, codes 40 to 46 store a slider's value.
 */
public final class MainActivityInvoker implements Action, Transformer {
    public final int code;
    public final MainActivity activity;

    public MainActivityInvoker(int code, MainActivity activity) {
        this.code = code;
        this.activity = activity;
    }

    @Override
    public final UnitValue invoke() {
        MainActivity a = this.activity;
        // The snapshot is read once before the switch, so every toggle and cycle below works from
        // the value the setting had when this code was invoked.
        SettingsSnapshot s = a.save.settings;
        switch (this.code) {
            case 0:
                a.showMain();
                break;
            case 1:
                a.showLoadout(GameMode.STORY);
                break;
            case 2:
                a.showLoadout(GameMode.ECHOES);
                break;
            case 3:
                a.showMural();
                break;
            case 4:
                a.showSettings();
                break;
            case 5:
                // The developer arena is always STORY mode with the chosen weapon, and true is
                // passed as the last argument.
                a.startRun(GameMode.STORY, a.selectedWeapon, true);
                break;
            case 6:
                a.showCredits();
                break;
            case 7:
                a.showPrivacy();
                break;
            case 8:
                a.save.setFlag("calibration_done");
                a.showMain();
                break;
            case 9:
                // A retry repeats the previous run's mode, weapon and developer flag, so a retry
                // from the developer arena starts the arena again.
                a.startRun(a.selectedMode, a.selectedWeapon, a.developerMode);
                break;
            case 10:
                a.confirmExit();
                break;
            case 11:
                a.showPauseDialog();
                break;
            case 12:
                a.askGyroCalibration();
                break;
            case 13:
                a.leaveSettings();
                break;
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                // The code minus 20 is the WeaponKind ordinal: code 22 selects
                // WeaponKind.values()[2].
                a.selectWeapon(WeaponKind.values()[this.code - 20]);
                break;
            case 30:
                a.changeSetting("invert_y", !s.invertY);
                break;
            case 31:
                a.changeSetting("gyro", !s.gyro);
                break;
            case 32:
                // Steps to the next Quality constant and wraps: for the last constant, ordinal n −
                // 1, (n − 1 + 1) % n is 0, the first constant again. The language and colour-mode
                // cases below cycle the same way.
                a.changeSetting("graphics", Quality.values()[(s.graphics.ordinal() + 1) % Quality.values().length]);
                break;
            case 33:
                a.changeSetting("enemy_highlight", !s.enemyHighlight);
                break;
            case 34:
                a.changeSetting("language", Language.values()[(s.language.ordinal() + 1) % Language.values().length]);
                break;
            case 35:
                a.changeSetting("vibration", !s.vibration);
                break;
            case 36:
                a.changeSetting("color_mode", ColorMode.values()[(s.colorMode.ordinal() + 1) % ColorMode.values().length]);
                break;
            case 37:
                a.changeSetting("auto_sprint", !s.autoSprint);
                break;
            case 38:
                a.changeSetting("panic_flare", !s.panicFlare);
                break;
        }
        return UnitValue.INSTANCE;
    }

    @Override
    public final Object apply(Object input) {
        // The index is the code minus 40, so 40 stores gyro_sensitivity and 46 stores look_accel.
        // A code outside 40..46 throws ArrayIndexOutOfBoundsException here.
        String[] sliders = {"gyro_sensitivity", "scene_brightness", "music", "sfx", "hud_size", "deadzone", "look_accel"};
        this.activity.changeSetting(sliders[this.code - 40], input);
        return UnitValue.INSTANCE;
    }
}
