package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import com.guanelfi.cinerisveil.MainActivity;

import java.util.Arrays;
import java.util.Locale;

public final class SensitivitySeekListener implements SeekBar.OnSeekBarChangeListener {
    public final MainActivity activity;
    public final TextView label;
    public final AimDialView sensitivity;

    public SensitivitySeekListener(MainActivity mainActivity, TextView textView, AimDialView aimDialView) {
        this.activity = mainActivity;
        this.label = textView;
        this.sensitivity = aimDialView;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Maps progress to progress/100 + 0.35, so 0 gives 0.35 and 100 gives 1.35.
        float f = (((float) i) / 100.0f) + 0.35f;
        SaveStore saveStore = this.activity.save;
        // Without a save store the update stops before anything is stored or shown.
        if (saveStore == null) {
            MathUtil.throwUninitialized("save");
            throw null;
        }
        saveStore.setSensitivity(f);
        // Locale.US keeps "." as the decimal point, so the label reads "0.35×" in every locale.
        String format = String.format(Locale.US, "%.2f×", Arrays.copyOf(new Object[]{Float.valueOf(f)}, 1));
        this.label.setText(format);
        this.sensitivity.setSensitivity(f);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
