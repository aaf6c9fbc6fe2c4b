package unnamed;

import android.content.DialogInterface;

import com.guanelfi.cinerisveil.MainActivity;

/**
 * Action 0 resumes, 1 abandons the run, and any other code confirms gyro calibration. The dialog
 * and button index are passed through unchanged.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public DialogClickListener(final MainActivity activity, final GameView screen, final int action) {
        this.action = action;
        this.activity = activity;
        this.screen = screen;
    }
    @Override
    public final void onClick(final DialogInterface data, final int n) {
        int i = this.action;
        GameView screen = this.screen;
        MainActivity activity = this.activity;
        switch (i) {
            case 0:
                MainActivity.resumeFromPause(activity, screen, data, n);
                break;
            case 1:
                MainActivity.abandonRunFromPause(activity, screen, data, n);
                break;
            default:
                MainActivity.confirmGyroCalibration(activity, screen, data, n);
        }
    }

    public final int action;
    public final MainActivity activity;
    public final GameView screen;
}
