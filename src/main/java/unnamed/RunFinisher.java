package unnamed;

import com.guanelfi.cinerisveil.MainActivity;

/**
 * Deferred hand-off of a finished run's stats to the activity held by the view.
 */
public final class RunFinisher implements Runnable {
    public final GameView view;
    public final RunStats job;

    public RunFinisher(GameView gameView, RunStats runStats) {
        this.view = gameView;
        this.job = runStats;
    }

    @Override
    public final void run() {
        RunStats runStats = this.job;
        MainActivity mainActivity = this.view.activity;
        mainActivity.onRunFinished(runStats);
    }
}
