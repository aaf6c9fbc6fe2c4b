/*
 * Maps a SeekBar's integer progress onto a float range in steps, shows the formatted value in a
 * label, and hands it to a Transformer. It reacts to every progress change, whether it comes from
 * the user or from code.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import com.guanelfi.cinerisveil.MainActivity;

public final class SettingSliderListener implements SeekBar.OnSeekBarChangeListener {
	public final float minValue;
	public final float maxValue;
	public final int steps;
	public final TextView valueLabel;
	public final MainActivity activity;
	public final boolean wholeNumbers;
	public final Transformer listener;

	public SettingSliderListener(float minValue, float maxValue, int steps, TextView valueLabel, MainActivity activity, boolean wholeNumbers, Transformer listener) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.steps = steps;
		this.valueLabel = valueLabel;
		this.activity = activity;
		this.wholeNumbers = wholeNumbers;
		this.listener = listener;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Linear mapping of progress 0..steps onto minValue..maxValue. For example, min 0.5, max 2
		// and 30 steps turn progress 10 into 1.5 × 10 / 30 + 0.5 = 1.0.
		float value = (maxValue - minValue) * (float) progress / (float) steps + minValue;
		valueLabel.setText(activity.formatSetting(value, wholeNumbers));
		// fromUser is ignored, so a programmatic setProgress also pushes the value to the
		// listener.
		listener.apply(value);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
