/*
 * Fires one haptic pulse on a GameView when run, with its kind picked by strength.
 */
package unnamed;

import android.view.HapticFeedbackConstants;

public final class HapticRunnable implements Runnable {
    public HapticRunnable(final int strength, final GameView view) {
        this.strength = strength;
        this.view = view;
    }
    @Override
    public final void run() {
        int n;
        // Strength 45 and up gives LONG_PRESS and anything lower gives VIRTUAL_KEY, so 50 →
        // LONG_PRESS and 30 → VIRTUAL_KEY.
        if (this.strength >= 45) {
            n = HapticFeedbackConstants.LONG_PRESS;
        } else {
            n = HapticFeedbackConstants.VIRTUAL_KEY;
        }
        this.view.performHapticFeedback(n);
    }

    public final int strength;
    public final GameView view;
}
