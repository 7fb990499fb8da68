/*
 * Click handler that opens the app store through Application.openAppStore, passing the owning
 * activity and the stored message.
 */
package app.ads2;

import android.view.View;

import com.bellatia.calc.ui.activity.base.AdBaseActivity;
import com.bellatia.calc.utils.Application;

public final class AdClickListener implements View.OnClickListener {
    public final String message;
    public final int action;
    public final AdBaseActivity activity;

    public AdClickListener(final AdBaseActivity activity, final String message, final int action) {
        this.action = action;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onClick(final View view) {
        // Action 0 and every other value make the same call, so the action code does not change
        // what a click does.
        switch (action) {
            case 0:
                Application.openAppStore(activity, message);
                break;
            default:
                Application.openAppStore(activity, message);
                break;
        }
    }
}
