/*
 * Stores a new look sensitivity each time the settings slider moves and shows it beside the
 * slider. The two touch-tracking callbacks do nothing, so only progress changes have an effect.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import com.guanelfi.cinerisveil.MainActivity;

import java.util.Locale;

public final class SettingsSensitivitySeekListener implements SeekBar.OnSeekBarChangeListener {
    public final MainActivity activity;
    public final TextView label;

    public SettingsSensitivitySeekListener(MainActivity mainActivity, TextView textView) {
        this.activity = mainActivity;
        this.label = textView;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Same mapping as the calibration screen's SensitivitySeekListener: progress 0 gives 0.35
        // and 100 gives 1.35.
        float sensitivity = progress / 100.0f + 0.35f;
        SaveStore saveStore = this.activity.save;
        // throwUninitialized throws UninitializedPropertyAccessException naming save, so the store
        // is never used while null.
        if (saveStore == null) {
            MathUtil.throwUninitialized("save");
            throw null;
        }
        // Every progress step writes to SharedPreferences, so a drag stores each value it passes
        // through and not only the last.
        saveStore.setSensitivity(sensitivity);
        // Locale.US fixes "." as the decimal point, for example "1.35×".
        this.label.setText(String.format(Locale.US, "%.2f×", sensitivity));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
