/*
 * Runs one deferred action picked by its code. Code 0 moves MainActivity past the splash, and 1
 * calls its pauseOnResume. Any other code reports that the tutorial is completed to a GameView's
 * activity.
 */
package unnamed;

import android.view.KeyEvent;

import com.guanelfi.cinerisveil.MainActivity;

public final class ActionRunnable implements Runnable {
    public ActionRunnable(final KeyEvent.Callback target, final int action) {
        this.action = action;
        this.target = target;
    }
    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                MainActivity.advanceFromSplash((MainActivity) this.target);
                return;
            case 1:
                MainActivity.pauseOnResume((MainActivity) this.target);
                return;
            // Every code above 1 lands here, so for those codes the target must be a GameView.
            default:
                ((GameView) this.target).activity.onTutorialCompleted();
        }
    }

    public final int action;
    public final KeyEvent.Callback target;
}
