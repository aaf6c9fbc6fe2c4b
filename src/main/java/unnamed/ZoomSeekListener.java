package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import com.guanelfi.cinerisveil.MainActivity;

import java.util.Arrays;
import java.util.Locale;

public final class ZoomSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final MainActivity activity;
    public final TextView label;

    public ZoomSeekListener(MainActivity mainActivity, TextView textView) {
        this.activity = mainActivity;
        this.label = textView;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Same mapping as the sensitivity bar: progress 0 gives 0.35 and 100 gives 1.35.
        float f = (((float) i) / 100.0f) + 0.35f;
        SaveStore saveStore = this.activity.save;
        if (saveStore == null) {
            MathUtil.throwUninitialized("save");
            throw null;
        }
        saveStore.setSensitivity(f);
        // Locale.US fixes "." as the decimal point, for example "1.35×".
        String format = String.format(Locale.US, "%.2f×", Arrays.copyOf(new Object[]{Float.valueOf(f)}, 1));
        this.label.setText(format);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
