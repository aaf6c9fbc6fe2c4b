package unnamed;

import android.view.View;

import com.guanelfi.cinerisveil.MainActivity;
import com.guanelfi.cinerisveil.privacy.PrivacyActivity;

/**
 * Routes clicks by action code. Codes 0–2 cast the target to Action; any other code casts
 * it to PrivacyActivity. A mismatched target throws ClassCastException on click.
 */
public final class ClickRouter implements View.OnClickListener {
    public ClickRouter(final int action, final Object target) {
        this.action = action;
        this.target = target;
    }
    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            case 0:
                MainActivity.onWeaponCardClick((Action) this.target, view);
                return;
            case 1:
                MainActivity.onCycleRowClick((Action) this.target, view);
                return;
            case 2:
                MainActivity.onMenuButtonClick((Action) this.target, view);
                return;
            default:
                PrivacyActivity.onBackClick((PrivacyActivity) this.target, view);
                return;
        }
    }

    public final int action;
    public final Object target;
}
