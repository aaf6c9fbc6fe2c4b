/*
 * Forwards a dialog button click to one of three MainActivity handlers chosen by action code,
 * passing along the activity, the GameView and the dialog's arguments.
 */
package unnamed;

import android.content.DialogInterface;

import com.guanelfi.cinerisveil.MainActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public DialogClickListener(final MainActivity activity, final GameView view, final int action) {
        this.action = action;
        this.activity = activity;
        this.view = view;
    }
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Code 0 resumes and 1 abandons the run. Any other code confirms gyro calibration.
        switch (this.action) {
            case 0:
                MainActivity.resumeFromPause(this.activity, this.view, dialog, which);
                break;
            case 1:
                MainActivity.abandonRunFromPause(this.activity, this.view, dialog, which);
                break;
            default:
                MainActivity.confirmGyroCalibration(this.activity, this.view, dialog, which);
        }
    }

    public final int action;
    public final MainActivity activity;
    public final GameView view;
}
