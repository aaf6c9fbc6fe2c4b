package unnamed;

import android.view.KeyEvent;

import com.guanelfi.cinerisveil.MainActivity;

/**
 * Codes 0 and 1 expect a MainActivity target; any other code casts the target to GameView and ends
 * the tutorial.
 */
public final class ActionRunnable implements Runnable {
    public ActionRunnable(final KeyEvent.Callback target, final int action) {
        this.action = action;
        this.target = target;
    }
    @Override
    public final void run() {
        int i = this.action;
        KeyEvent.Callback obj = this.target;
        switch (i) {
            case 0:
                MainActivity.advanceFromSplash((MainActivity) obj);
                return;
            case 1:
                MainActivity.pauseOnResume((MainActivity) obj);
                return;
            default:
                ((GameView) obj).activity.onTutorialCompleted();
        }
    }

    public final int action;
    public final KeyEvent.Callback target;
}
