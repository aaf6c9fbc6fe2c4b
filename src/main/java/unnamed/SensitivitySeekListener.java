/*
 * Seek bar listener that turns slider progress into an aim sensitivity. It then saves the value,
 * shows it in a label and passes it to the dial, in that order. It reacts to every progress
 * change, whether the user made it or not; the touch callbacks do nothing.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import com.guanelfi.cinerisveil.MainActivity;

import java.util.Locale;

public final class SensitivitySeekListener implements SeekBar.OnSeekBarChangeListener {
    public final MainActivity activity;
    public final TextView label;
    public final AimDialView dial;

    public SensitivitySeekListener(MainActivity mainActivity, TextView textView, AimDialView aimDialView) {
        this.activity = mainActivity;
        this.label = textView;
        this.dial = aimDialView;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps progress linearly, starting at 0.35 for progress 0: progress 65 gives 1.00, and 100
        // gives 1.35.
        float sensitivity = progress / 100.0f + 0.35f;
        SaveStore saveStore = this.activity.save;
        if (saveStore == null) {
            MathUtil.throwUninitialized("save");
            // throw null ends the method here if the helper returns, so nothing below runs without
            // a save store.
            throw null;
        }
        saveStore.setSensitivity(sensitivity);
        // Locale.US keeps a dot as the decimal separator, so 1.0 shows as "1.00×".
        this.label.setText(String.format(Locale.US, "%.2f×", sensitivity));
        this.dial.setSensitivity(sensitivity);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
