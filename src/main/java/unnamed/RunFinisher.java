/*
 * Runnable that passes a run's final statistics to the activity held by the given GameView,
 * calling its onRunFinished on whichever thread runs it.
 */
package unnamed;

import com.guanelfi.cinerisveil.MainActivity;

public final class RunFinisher implements Runnable {
    public final GameView view;
    public final RunStats stats;

    public RunFinisher(GameView gameView, RunStats runStats) {
        this.view = gameView;
        this.stats = runStats;
    }

    @Override
    public final void run() {
        RunStats runStats = this.stats;
        MainActivity mainActivity = this.view.activity;
        mainActivity.onRunFinished(runStats);
    }
}
